/*
 * Builds its whole layout in code in the constructor, as four rows: brightness (a checkbox and a
 * 0-255 slider), font size (A-, the current value, A+), one coloured swatch for each day
 * background in PagePresenter.Theme, and one button for each page mode. Every control starts from
 * ReaderConfig's saved value. Each handler saves the new value first and only then calls the
 * listener, if one is set, so the setting is kept even when no listener is attached.
 */
package com.yr.readerlibrary.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yr.readerlibrary.ReaderConfig;
import com.yr.readerlibrary.util.PagePresenter;

/** The reader's settings at the bottom of the screen; each change is kept in ReaderConfig and told to the listener. */
public class SettingsPopup extends Dialog {

    public interface SettingListener {
        void onBrightnessChanged(Boolean isAutoBrightness, float brightness);

        void onFontSizeChanged(int size);

        void onBackgroundChanged(int style);

        void onPageModeChanged(int mode);
    }

    /**
     * The index of a label is the page-mode number that gets saved and reported, so the order
     * matters.
     */
    private static final String[] PAGE_MODES = {"仿真", "覆盖", "滑动"};
    private final ReaderConfig config;
    /**
     * The label between A- and A+, rewritten by changeFontSize after each step.
     */
    private final TextView fontSize;
    private SettingListener listener;

    public SettingsPopup(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Initialises the shared config here when no one has done so yet, so getInstance below
        // never returns null.
        if (ReaderConfig.getInstance() == null) ReaderConfig.init(activity);
        config = ReaderConfig.getInstance();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        CheckBox system = new CheckBox(activity);
        system.setText("系统亮度");
        system.setChecked(config.isSystemBrightness());
        SeekBar brightness = new SeekBar(activity);
        brightness.setMax(255);
        // The progress is set before the seek-bar listener is attached, so this first value is
        // neither saved again nor reported.
        brightness.setProgress((int) config.getBrightness());
        brightness.setEnabled(!system.isChecked());
        // While system brightness is checked, the slider is disabled; either way the listener is
        // given the flag together with the saved manual brightness.
        system.setOnCheckedChangeListener((view, checked) -> {
            config.setSystemBrightness(checked);
            brightness.setEnabled(!checked);
            if (listener != null) listener.onBrightnessChanged(checked, config.getBrightness());
        });
        brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Every progress change is saved, but only changes made by the user are reported,
                // always with the automatic flag false.
                config.setBrightness(progress);
                if (fromUser && listener != null) listener.onBrightnessChanged(false, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        row(root, system, brightness);

        // A null click listener leaves this middle label inert.
        fontSize = option(String.valueOf(config.getFontSize()), null);
        row(root, option("A-", v -> changeFontSize(-2)), fontSize, option("A+", v -> changeFontSize(2)));

        // One swatch for each theme background; the captured index is the background style that
        // gets saved.
        View[] backgrounds = new View[PagePresenter.Theme.BACKGROUNDS.length];
        for (int i = 0; i < backgrounds.length; i++) {
            int style = i;
            backgrounds[i] = option(" ", v -> {
                config.setBackgroundStyle(style);
                if (listener != null) listener.onBackgroundChanged(style);
            });
            // The swatch shows the colour of the background it selects instead of text.
            backgrounds[i].setBackgroundColor(PagePresenter.Theme.BACKGROUNDS[i]);
        }
        row(root, backgrounds);

        View[] modes = new View[PAGE_MODES.length];
        for (int i = 0; i < modes.length; i++) {
            int mode = i;
            modes[i] = option(PAGE_MODES[i], v -> {
                config.setPageMode(mode);
                if (listener != null) listener.onPageModeChanged(mode);
            });
        }
        row(root, modes);

        setContentView(root);
        // Docks the dialog at the bottom of the screen at full width, only as tall as its rows.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnChangeListener(SettingListener listener) {
        this.listener = listener;
    }

    private void changeFontSize(int step) {
        // Clamps the size to 12-36 sp: for example, 34 + 2 gives 36, a further step up stays at
        // 36, and 12 - 2 stays at 12.
        int size = Math.max(12, Math.min(36, config.getFontSize() + step));
        config.setFontSize(size);
        fontSize.setText(String.valueOf(size));
        if (listener != null) listener.onFontSizeChanged(size);
    }

    private TextView option(String text, View.OnClickListener onClick) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 32, 0, 32);
        view.setOnClickListener(onClick);
        return view;
    }

    private void row(LinearLayout root, View... views) {
        LinearLayout row = new LinearLayout(getContext());
        // A zero width with a weight of 1 gives every view in the row an equal share of its width.
        for (View view : views) row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(row);
    }
}
