package com.yr.cdread.ad;

import com.yr.cdread.activity.MainActivity;
import com.yr.cdread.utils.BrowserUtils;
import com.yr.common.ad.facade.ADFacade;

import java.lang.ref.WeakReference;

/** Opens a clicked QC ad's address in the in-app browser, while the main screen lives. */
public class QCADClickHandler implements ADFacade.QCADClickListener {

    private final WeakReference<MainActivity> activity;

    public QCADClickHandler(WeakReference<MainActivity> activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(String url) {
        MainActivity mainActivity = activity.get();
        if (mainActivity != null) {
            BrowserUtils.open(mainActivity, url);
        }
    }
}
