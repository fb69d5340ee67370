// Stand-in for the share SDK: a web page to share.
package com.umeng.socialize.media;

public class UMWeb {

    private final String url;
    private final String title;

    public UMWeb(String url, String title, String description, UMImage thumb) {
        this.url = url;
        this.title = title;
    }

    @Override
    public String toString() {
        return title + " " + url;
    }
}
