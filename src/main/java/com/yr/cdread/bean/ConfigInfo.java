package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;

/** The user's configuration: share link and feature switches. */
public class ConfigInfo {

    @SerializedName("share_info")
    private ShareInfo shareInfo;

    @SerializedName("switch_info")
    private SwitchInfo switchInfo;

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public SwitchInfo getSwitchInfo() {
        return switchInfo;
    }

    public static class ShareInfo {

        @SerializedName("book_share_url")
        private String bookShareUrl;

        public String getBookShareUrl() {
            return bookShareUrl;
        }
    }

    public static class SwitchInfo {

        /** 1 hides the reader's auto-buy choice. */
        @SerializedName("hide_auto_buy")
        private int hideAutoBuy;

        public int getHideAutoBuy() {
            return hideAutoBuy;
        }

        /** The reader's ad switch: the app's version code, then 0 when the reader shows ads. */
        @SerializedName("audit_switch")
        private String auditSwitch;

        public String getAuditSwitch() {
            return auditSwitch;
        }
    }
}
