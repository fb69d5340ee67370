/*
 * Maps the ad configuration JSON through Gson into two ADInfo slots, each carrying interval and
 * display codes and a list of ADSource entries. Gson leaves a missing key at its Java default: 0
 * for the ints and null for strings, lists and nested objects, so both getters and getSourceList
 * can return null.
 */
package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Where and how ads are shown: the reader's chapter-interval ad and the main screen's exit ad. */
public class CommonADConfig {

    @SerializedName("chapter_interval_ad")
    private ADInfo chapterIntervalADInfo;

    @SerializedName("main_exit_ad")
    private ADInfo mainExitADInfo;

    public ADInfo getChapterIntervalADInfo() {
        return chapterIntervalADInfo;
    }

    public ADInfo getMainExitADInfo() {
        return mainExitADInfo;
    }

    /**
     * Static so Gson can create it without an enclosing CommonADConfig.
     */
    public static class ADInfo {

        @SerializedName("page_interval")
        private int pageInterval;

        @SerializedName("chapter_interval")
        private int chapterInterval;

        @SerializedName("show_type")
        private int showType;

        @SerializedName("close_type")
        private int closeType;

        /**
         * Null when the key is absent, not an empty list.
         */
        @SerializedName("source_list")
        private List<ADSource> sourceList;

        public int getPageInterval() {
            return pageInterval;
        }

        public int getChapterInterval() {
            return chapterInterval;
        }

        public int getShowType() {
            return showType;
        }

        public int getCloseType() {
            return closeType;
        }

        public List<ADSource> getSourceList() {
            return sourceList;
        }
    }

    /**
     * One ad provider entry: the app and place ids stay strings, and the other three values stay
     * raw ints for the caller to interpret.
     */
    public static class ADSource {

        @SerializedName("app_id")
        private String appID;

        @SerializedName("place_id")
        private String placeID;

        @SerializedName("type")
        private int type;

        @SerializedName("rate")
        private int rate;

        @SerializedName("supply_sort")
        private int supplySort;

        public String getAppID() {
            return appID;
        }

        public String getPlaceID() {
            return placeID;
        }

        public int getType() {
            return type;
        }

        public int getRate() {
            return rate;
        }

        public int getSupplySort() {
            return supplySort;
        }
    }
}
