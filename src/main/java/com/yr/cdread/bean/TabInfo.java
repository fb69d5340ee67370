/*
 * Gson-mapped description of one web tab: its two icons, page URL, placement and display flags.
 * The position arrives as a string and is read as a number through getPositionInInt; browserType
 * is boxed so that a missing key can be told apart from 0.
 */
package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;
import com.yr.corelib.util.OptionalValue;

/** A bottom tab of the main screen that shows a web page. */
public class TabInfo {

    /** The icon of the selected state. */
    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("un_selected_icon")
    private String unSelectedIcon;

    @SerializedName("h5_url")
    private String h5Url;

    @SerializedName("type")
    private int type;

    @SerializedName("position")
    private String position;

    /** "0" shows the page inside the main screen, "1" opens it in the browser. */
    @SerializedName("open_new_page")
    private String openNewPage;

    @SerializedName("is_full_screen")
    private boolean fullScreen;

    @SerializedName("is_show_title")
    private boolean showTitle;

    /**
     * A boxed Integer: null when the key is absent, where an int would read as 0.
     */
    @SerializedName("browser_type")
    private Integer browserType;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUnSelectedIcon() {
        return unSelectedIcon;
    }

    public String getH5Url() {
        return h5Url;
    }

    public int getType() {
        return type;
    }

    public String getPosition() {
        return position;
    }

    /**
     * Overwrites the server's value, so getPositionInInt then reads the new one.
     */
    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Parses the position string; null or non-numeric text makes parseInt throw, which gives 0.
     * E.g. "3" gives 3, while " 3" and "x" give 0.
     */
    public int getPositionInInt() {
        try {
            return Integer.parseInt(position);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getOpenNewPage() {
        return openNewPage;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public OptionalValue<Integer> getBrowserTypeOpt() {
        return OptionalValue.ofNullable(browserType);
    }
}
