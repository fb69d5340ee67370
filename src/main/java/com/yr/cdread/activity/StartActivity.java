package com.yr.cdread.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.yr.cdread.AppContext;

/** The launcher: once the start load has answered or failed, opens the first-start screen or the main screen. */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.getInstance().whenStarted(() -> {
            if (AppContext.contains("sp_key_sex_type")) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                startActivity(new Intent(this, SexActivity.class));
            }
            finish();
        });
    }
}
