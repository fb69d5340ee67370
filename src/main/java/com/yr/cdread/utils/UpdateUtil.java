package com.yr.cdread.utils;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.CommonConfig;

public class UpdateUtil {

    /**
     * The dialog that offers the configured upgrade; its button opens the upgrade's address. With
     * checkForced, a forced upgrade can be neither put off nor cancelled.
     */
    public static AlertDialog createUpdateDialog(Activity activity, View anchor, boolean checkForced, PopupWindow.OnDismissListener listener) {
        CommonConfig.UpgradeInfo info = AppContext.getInstance().getCommonConfig().getUpgradeInfo();
        boolean forced = checkForced && info.getIsForcedUpgrade() == 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setCancelable(!forced)
                .setPositiveButton(R.string.update_now, (dialog, which) -> BrowserUtils.open(activity, info.getUrl()));
        if (!forced) {
            builder.setNegativeButton(R.string.update_later, null);
        }
        AlertDialog dialog = builder.create();
        if (forced) {
            // A dialog's button closes it after the click; a forced upgrade's button only opens the address.
            dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> BrowserUtils.open(activity, info.getUrl())));
        }
        dialog.setOnDismissListener(d -> listener.onDismiss());
        return dialog;
    }
}
