// Stand-in for the ad SDK: its external statistics session.
package com.yr.common.ad.statistic;

public class ExternalStatisticManager {

    private static final ExternalStatisticManager INSTANCE = new ExternalStatisticManager();

    public static ExternalStatisticManager getInstance() {
        return INSTANCE;
    }

    public void end() {
    }
}
