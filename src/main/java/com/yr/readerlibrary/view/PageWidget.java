/*
 * Renders page content that a PagePresenter supplies and turns touches on itself into presenter
 * calls. The presenter gives the theme, chapter title, page lines, text size, battery level,
 * progress and an empty-page hint. The widget reports its text area back through setPageSize: the
 * view size less 2×padding across and 2×margin down. It sends that size when a presenter is set
 * after layout and on every size change. The horizontal drag offset is shared state: touch
 * handling sets it, onDraw shifts the page body by it, and the associate views are translated by
 * the same amount.
 */
package com.yr.readerlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.yr.readerlibrary.ReaderConfig;
import com.yr.readerlibrary.util.PageChapter;
import com.yr.readerlibrary.util.PageInfo;
import com.yr.readerlibrary.util.PagePresenter;

import java.util.List;

/**
 * Draws the presenter's current page under the chapter title, with the time, battery and read progress below.
 * A tap on the left or right third turns back or on, a tap in the middle is a centre click, a horizontal swipe turns
 * the page. While disabled every tap is a centre click. In slide mode (2) the page follows the finger. The associate
 * views move with the page and are hidden when it is turned.
 */
public class PageWidget extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Left and right inset in pixels, worked out once at construction through dp(); margin is the
     * band above and below the text that holds the title and status line.
     */
    private final float padding = dp(16);
    private final float margin = dp(36);
    private PagePresenter presenter;
    /**
     * Starts as an empty array so drag() and turn() can loop over it before setAssociateViews is
     * called.
     */
    private View[] associateViews = {};
    /**
     * Only the value 2 changes behaviour here: it turns on the finger-following drag in
     * onTouchEvent.
     */
    private int pageMode;
    private boolean enable = true;
    private float downX;
    private float dragX;

    public PageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        ReaderConfig config = ReaderConfig.getInstance();
        // Without a ReaderConfig instance the mode falls back to 0, which leaves dragging off.
        pageMode = config != null ? config.getPageMode() : 0;
    }

    public void setPresenter(PagePresenter presenter) {
        this.presenter = presenter;
        // Before the first layout getWidth() is 0, so onSizeChanged sends the size instead; this
        // branch covers a presenter set after layout.
        if (presenter != null && getWidth() > 0) sendPageSize();
        invalidate();
    }

    public void setAssociateViews(View... views) {
        associateViews = views;
    }

    public void setPageMode(int mode) {
        pageMode = mode;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (presenter != null) sendPageSize();
    }

    private void sendPageSize() {
        // Example: a 1080×1920 view at density 3 has padding 48 and margin 108, so the presenter
        // gets 984×1704.
        presenter.setPageSize((int) (getWidth() - 2 * padding), (int) (getHeight() - 2 * margin));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (presenter == null) return;
        PagePresenter.Theme theme = presenter.getTheme();
        canvas.drawColor(theme.background);
        paint.setColor(theme.text);
        // Header and footer text use a third of the margin, which is 12dp for the 36dp margin; the
        // title baseline sits at 60% of the top band.
        paint.setTextSize(margin / 3);
        PageChapter<?> chapter = presenter.getCurrentChapter();
        if (chapter != null) canvas.drawText(chapter.getTitle(), padding, margin * 0.6f, paint);
        // Footer baseline is 40% of the margin above the bottom edge, the same for the left
        // time/battery text and the right progress text.
        float bottom = getHeight() - margin * 0.4f;
        canvas.drawText(DateFormat.format("HH:mm", System.currentTimeMillis()) + "  " + presenter.getBatteryLevel() + "%", padding, bottom, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        // The progress is multiplied by 100, so 0.4567 is shown as "45.7%".
        canvas.drawText(String.format("%.1f%%", presenter.getReadProgress() * 100), getWidth() - padding, bottom, paint);
        // The same Paint draws the page lines next, so the alignment must go back to LEFT or every
        // line would end at x = padding.
        paint.setTextAlign(Paint.Align.LEFT);
        float size = presenter.getTextSize();
        paint.setTextSize(size);
        // The translation comes after the header and footer, so only the page lines or hint move
        // with the finger.
        canvas.translate(dragX, 0);
        List<String> lines = presenter.getCurrentPage().getLines();
        // An empty page shows the presenter's hint where the first line would be.
        if (lines.isEmpty()) canvas.drawText(presenter.getHint(), padding, margin + size, paint);
        for (int i = 0; i < lines.size(); i++) {
            canvas.drawText(lines.get(i), padding, margin + size + i * size * PageChapter.LINE_SPACING, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (presenter == null) return false;
        // dx is measured from the last ACTION_DOWN; on the DOWN event itself it is worked out from
        // the previous gesture's start and not used.
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging happens only when enabled and in mode 2; in other modes the page stays
                // put until release.
                if (enable && pageMode == 2) drag(dx);
                break;
            case MotionEvent.ACTION_UP:
                // The drag is reset before any turn, so the page and the associate views snap back
                // to 0 first.
                drag(0);
                float third = getWidth() / 3f;
                // A move beyond the touch slop is a swipe: dx < 0 (finger moved left) turns
                // forward, otherwise back; while disabled a swipe does nothing.
                if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (enable) turn(dx < 0);
                } else if (!enable || event.getX() > third && event.getX() < 2 * third) {
                    presenter.clickCenter();
                } else {
                    // Outside the middle, x ≥ 2×third turns forward and anything left of the
                    // middle turns back.
                    turn(event.getX() >= 2 * third);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only restores the drag offset and never turns.
                drag(0);
                break;
        }
        // Returning true for every event after the presenter check keeps later MOVE and UP events
        // coming to this view.
        return true;
    }

    private void turn(boolean next) {
        PageInfo before = presenter.getCurrentPage();
        presenter.turn(next);
        // An identity comparison: the associate views are hidden only when presenter.turn replaced
        // the page object, so a turn that keeps the same page leaves them as they are.
        if (presenter.getCurrentPage() != before) {
            for (View view : associateViews) view.setVisibility(GONE);
        }
    }

    private void drag(float x) {
        dragX = x;
        // Associate views get the same offset as the page body, so they slide together.
        for (View view : associateViews) view.setTranslationX(x);
        invalidate();
    }

    private float dp(float value) {
        // Converts a dp value to pixels for the current display density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
