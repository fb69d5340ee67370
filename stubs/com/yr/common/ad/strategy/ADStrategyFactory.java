// Stand-in for the ad SDK: the order in which sources are tried.
package com.yr.common.ad.strategy;

public class ADStrategyFactory {

    public static class Strategy {
    }

    public static Strategy create(int showType, String key) {
        return new Strategy();
    }
}
