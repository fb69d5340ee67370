package com.yr.cdread.pop;

import android.app.Activity;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.event.YoungEvent;

import org.greenrobot.eventbus.EventBus;

/** Tells of the young mode; its button turns the mode on (stored, and posted as a YoungEvent). */
public class YoungTipDialog extends BookCoverPopup {

    public YoungTipDialog(Activity activity) {
        super(activity, null, activity.getString(R.string.young_tip));
        setNegativeButton(activity.getString(R.string.young_know), v -> dismiss());
        setPositiveButton(activity.getString(R.string.young_open), v -> {
            AppContext.putBoolean("sp_key_is_open_young", true);
            EventBus.getDefault().post(new YoungEvent(true));
            dismiss();
        });
    }
}
