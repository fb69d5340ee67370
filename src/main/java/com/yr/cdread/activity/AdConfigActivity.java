/*
 * Shows the ad configuration as JSON: Gson serialises it, FormatUtils formats the text, and a
 * selectable TextView in a ScrollView displays it so it can be copied.
 */
package com.yr.cdread.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.yr.cdread.AppContext;
import com.yr.cdread.utils.FormatUtils;

/** Shows the ad configuration that the app holds, as formatted JSON. */
public class AdConfigActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setTextIsSelectable(true);
        // Read once at creation, so a config that changes later shows only when the screen
        // reopens; a null config shows as Gson's "null".
        textView.setText(FormatUtils.format(AppContext.getInstance().getGson().toJson(AppContext.getInstance().getADConfig())));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
