/*
 * Builds the pay panel in code as a vertical column of the price and balance texts, the auto-buy
 * check box and three full-width buttons. setPayInfo fills the texts from the chapter and the
 * user, and setTheme recolors the texts and the check box. Each listener setter attaches its
 * callback to one view. A check box calls its change listener when setChecked changes its state,
 * so setPayInfo and setAutoBuySelected also reach the auto-buy listener once one is set.
 */
package com.yr.cdread.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yr.cdread.bean.ChapterInfo;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.readerlibrary.util.PagePresenter;

/** Shown over a locked chapter: its price, the user's coins, auto-buy, and the ways to open it. */
public class ReaderPayInfoView extends LinearLayout {

    public interface OnAutoBuyListener {
        void onAutoBuy(boolean autoBuy);
    }

    /**
     * Field initializers run after the superclass constructor, so getContext already works here.
     * They also run before the constructor body that adds these views.
     */
    private final TextView tvPrice = text(null);
    private final TextView tvBalance = text(null);
    private final CheckBox cbAutoBuy = new CheckBox(getContext());
    private final TextView tvBuy = text("购买本章");
    private final TextView tvBuyBook = text("购买全本");
    private final TextView tvVip = text("开通VIP");

    public ReaderPayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The padding and margins here are raw pixel values.
        setPadding(48, 32, 48, 32);
        cbAutoBuy.setText("自动购买下一章");
        addView(tvPrice);
        addView(tvBalance);
        addView(cbAutoBuy);
        // The three buttons share one style with fixed colors, because setTheme changes only the
        // texts and the check box.
        for (TextView button : new TextView[]{tvBuy, tvBuyBook, tvVip}) {
            button.setGravity(Gravity.CENTER);
            button.setBackgroundColor(0xFFE8554E);
            button.setTextColor(Color.WHITE);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = 24;
            addView(button, params);
        }
    }

    private TextView text(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(0, 16, 0, 16);
        return view;
    }

    public void setTheme(PagePresenter.Theme theme) {
        setBackgroundColor(theme.background);
        tvPrice.setTextColor(theme.text);
        tvBalance.setTextColor(theme.text);
        cbAutoBuy.setTextColor(theme.text);
    }

    public void setPayInfo(BookInfo book, ChapterInfo chapter, UserInfo user, boolean autoBuy) {
        // Shows whole numbers from the chapter's price and the user's remaining coins. For
        // example, 30 and 120 give "本章价格：30 书币" and "余额：120 书币".
        tvPrice.setText("本章价格：" + chapter.getPriceInInt() + " 书币");
        tvBalance.setText("余额：" + user.getSurplusCoinNumInInt() + " 书币");
        cbAutoBuy.setChecked(autoBuy);
    }

    public void setAutoBuyListener(OnAutoBuyListener listener) {
        // Each call replaces the previous listener, and it fires for programmatic changes as well
        // as taps.
        cbAutoBuy.setOnCheckedChangeListener((view, checked) -> listener.onAutoBuy(checked));
    }

    public void setSingleBuyListener(Runnable listener) {
        tvBuy.setOnClickListener(v -> listener.run());
    }

    public void setBookBuyListener(Runnable listener) {
        tvBuyBook.setOnClickListener(v -> listener.run());
    }

    public void setVipBuyListener(Runnable listener) {
        tvVip.setOnClickListener(v -> listener.run());
    }

    public void setAutoBuySelected(boolean selected) {
        cbAutoBuy.setChecked(selected);
    }

    /** Shows the auto-buy choice only when the configuration allows it. */
    public void setAutoBuyEnable(boolean enable) {
        // GONE takes the check box out of the layout, so the buttons below move up.
        cbAutoBuy.setVisibility(enable ? VISIBLE : GONE);
    }
}
