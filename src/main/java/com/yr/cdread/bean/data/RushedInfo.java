package com.yr.cdread.bean.data;

import com.google.gson.annotations.SerializedName;

/** A book that is free for a limited time. */
public class RushedInfo {

    /** The end of the free time, in seconds. */
    @SerializedName("end_time")
    private long endTime;

    public long getEndTime() {
        return endTime;
    }
}
