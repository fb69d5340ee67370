/*
 * Carries a backup domain string, a notice_h5 string and an isHttps flag. Gson fills them by their
 * SerializedName keys, and callers read or change them through plain getters and setters.
 */
package com.yr.cdread.bean.data;

import com.google.gson.annotations.SerializedName;

public class DomainInfo {

    @SerializedName("backup_domain")
    private String backupDomain;

    @SerializedName("notice_h5")
    private String noticeH5;

    /**
     * A missing key leaves this false, the Java default for a boolean field.
     */
    @SerializedName("isHttps")
    private boolean isHttps;

    public String getBackupDomain() {
        return backupDomain;
    }

    public String getNoticeH5() {
        return noticeH5;
    }

    public boolean isHttps() {
        return isHttps;
    }

    public void setBackupDomain(String backupDomain) {
        this.backupDomain = backupDomain;
    }

    public void setHttps(boolean https) {
        isHttps = https;
    }

    public void setNoticeH5(String noticeH5) {
        this.noticeH5 = noticeH5;
    }
}
