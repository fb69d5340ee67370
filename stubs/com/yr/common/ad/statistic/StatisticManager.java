// Stand-in for the ad SDK: its statistics session.
package com.yr.common.ad.statistic;

public class StatisticManager {

    private static final StatisticManager INSTANCE = new StatisticManager();

    public static StatisticManager getInstance() {
        return INSTANCE;
    }

    public void start() {
    }

    public void end() {
    }
}
