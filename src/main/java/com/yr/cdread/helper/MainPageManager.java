package com.yr.cdread.helper;

import com.yr.cdread.AppContext;
import com.yr.cdread.utils.ToastUtils;

import java.util.List;

/** The main page's own notices: on a resume, the newest of the user's messages not told yet. */
public class MainPageManager {

    public static final MainPageManager instance = new MainPageManager();

    private int toldMessages;

    public void onPageResumed() {
        List<String> messages = AppContext.getInstance().getMessages();
        if (messages.size() > toldMessages) {
            toldMessages = messages.size();
            ToastUtils.showToast(messages.get(toldMessages - 1));
        }
    }

    /** The manager shows nothing that back should close, so back goes on to the page. */
    public boolean handleBackPressed() {
        return false;
    }

    public void release() {
        toldMessages = 0;
    }
}
