/*
 * Shows the current user's id, VIP state and coin balance in a single padded TextView, refreshed
 * from AppContext on every resume so changes made on other screens appear when the user returns.
 */
package com.yr.cdread.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.cdread.bean.UserInfo;

/** The user's page: id, VIP state and coin balance. */
public class MyFragment extends Fragment {

    private TextView info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        info = new TextView(getContext());
        info.setPadding(48, 48, 48, 48);
        info.setTextSize(16);
        return info;
    }

    @Override
    public void onResume() {
        super.onResume();
        UserInfo user = AppContext.getInstance().getUserInfo();
        // With no user, the text keeps whatever it last showed, which is empty on the first
        // resume.
        if (user != null) {
            // The VIP text is the "on" string only when getIsVip() is exactly 1; any other value
            // gives "off".
            info.setText(getString(R.string.my_info, user.getuId(),
                    getString(user.getIsVip() == 1 ? R.string.my_vip_on : R.string.my_vip_off), user.getSurplusCoinNum()));
        }
    }
}
