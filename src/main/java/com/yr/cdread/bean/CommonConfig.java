/*
 * Gson parses the start configuration into three nested holders, each reached through its getter.
 * A holder whose key is missing stays null, so callers check each level before reading into it.
 */
package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The app's start configuration: upgrade, extra bottom tabs and parameters. */
public class CommonConfig {

    @SerializedName("upgrade_info")
    private UpgradeInfo upgradeInfo;

    @SerializedName("bottom_tab_info")
    private BottomTabInfo bottomTabInfo;

    @SerializedName("param_info")
    private ParamInfo paramInfo;

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public BottomTabInfo getBottomTabInfo() {
        return bottomTabInfo;
    }

    public ParamInfo getParamInfo() {
        return paramInfo;
    }

    /**
     * The nested holders are static so Gson can build each one on its own.
     */
    public static class UpgradeInfo {

        @SerializedName("url")
        private String url;

        @SerializedName("upgrade_code")
        private int upgradeCode;

        /**
         * Kept as the raw int from the JSON; 0 when the key is absent.
         */
        @SerializedName("is_forced_upgrade")
        private int isForcedUpgrade;

        public String getUrl() {
            return url;
        }

        public int getUpgradeCode() {
            return upgradeCode;
        }

        public int getIsForcedUpgrade() {
            return isForcedUpgrade;
        }
    }

    public static class BottomTabInfo {

        /**
         * Null, not empty, when the server omits the list.
         */
        @SerializedName("tab_info_list")
        private List<TabInfo> tabInfoList;

        public List<TabInfo> getTabInfoList() {
            return tabInfoList;
        }
    }

    public static class ParamInfo {

        @SerializedName("app_exit_url")
        private String appExitUrl;

        public String getAppExitUrl() {
            return appExitUrl;
        }
    }
}
