package com.yr.cdread.listener;

import com.yr.cdread.activity.BrowserActivity;
import com.yr.cdread.activity.SMReaderActivity;
import com.yr.common.ad.facade.ADFacade;

import java.lang.ref.WeakReference;

/** Opens a clicked reader ad's page in the in-app browser while the reader is still there. */
public class ReaderADClickListener implements ADFacade.YRADClickListener {

    private final WeakReference<SMReaderActivity> reader;

    public ReaderADClickListener(WeakReference<SMReaderActivity> reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(String url) {
        SMReaderActivity activity = reader.get();
        if (activity != null && !activity.isFinishing()) {
            BrowserActivity.open(activity, url, false, true);
        }
    }
}
