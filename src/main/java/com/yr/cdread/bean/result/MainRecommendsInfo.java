package com.yr.cdread.bean.result;

import com.google.gson.annotations.SerializedName;
import com.yr.cdread.AppContext;

/** The book the main screen recommends in a dialog. */
public class MainRecommendsInfo {

    @SerializedName("id")
    private String id;

    @SerializedName("cover")
    private String cover;

    /** Whether the recommendation with this id was shown before; marks it shown either way. */
    public static boolean isShowedAndSaveId(String id) {
        String key = "sp_main_recommend_shown_" + id;
        boolean showed = AppContext.getBoolean(key, false);
        AppContext.putBoolean(key, true);
        return showed;
    }

    public String getId() {
        return id;
    }

    public String getCover() {
        return cover;
    }
}
