package com.yr.cdread.bean.result;

import com.google.gson.annotations.SerializedName;
import com.yr.cdread.bean.data.BookInfo;

import java.util.List;

/** What the server gives a user on the first start: shelf, guide books and the guide to show. */
public class FirstOpenResult {

    @SerializedName("shelf_books")
    private List<BookInfo> shelfBookList;

    @SerializedName("guide_books")
    private List<BookInfo> guideBookList;

    @SerializedName("guide_result")
    private GuideResult guideResult;

    @SerializedName("channel_book")
    private BookInfo channelBookInfo;

    public List<BookInfo> getShelfBookList() {
        return shelfBookList;
    }

    public List<BookInfo> getGuideBookList() {
        return guideBookList;
    }

    public GuideResult getGuideResult() {
        return guideResult;
    }

    public BookInfo getChannelBookInfo() {
        return channelBookInfo;
    }

    public static class GuideResult {

        /** 0 for every reader, else the sex the guide is for. */
        @SerializedName("sex")
        private Integer sex;

        @SerializedName("data")
        private List<BookInfo> data;

        /** 1 opens the guide page, 2 opens the first book in the reader. */
        @SerializedName("show_style")
        private int showStyle;

        public Integer getSex() {
            return sex;
        }

        public List<BookInfo> getData() {
            return data;
        }

        public void setData(List<BookInfo> data) {
            this.data = data;
        }

        public int getShowStyle() {
            return showStyle;
        }
    }
}
