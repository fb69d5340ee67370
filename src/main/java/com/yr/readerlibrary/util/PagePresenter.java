package com.yr.readerlibrary.util;

import android.app.Activity;
import android.util.TypedValue;

import com.yr.readerlibrary.ReaderConfig;
import com.yr.readerlibrary.db.BookList;
import com.yr.readerlibrary.view.PageWidget;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the open chapter page by page in a {@link PageWidget} and turns pages. Past the first or last page it moves
 * into the neighbouring chapter itself when the open chapter is ready and the neighbour loaded (telling the
 * chapter-change listener), and otherwise asks the reader through the previous/next chapter listeners.
 */
public class PagePresenter {

    public interface OnPageTurnListener {
        void onPageTurn(float progress);
    }

    public interface OnChapterChangeListener {
        void onChapterChange(PageChapter<?> chapter);
    }

    /** The page colours. */
    public static class Theme {
        /** The day backgrounds, by background style. */
        public static final int[] BACKGROUNDS = {0xFFF6F1E7, 0xFFE8DCB8, 0xFFCDE6CF, 0xFFDCE4EE};
        public final int background;
        public final int text;

        Theme(int background, int text) {
            this.background = background;
            this.text = text;
        }
    }

    private static final Pattern HEADING = Pattern.compile("(?m)^[ \\t\\u3000]*第[0-9零〇一二三四五六七八九十百千万两]+[章节回卷].{0,40}$");
    private static final int CHUNK = 4000;

    private final Activity activity;
    private PageWidget pageWidget;
    private PageChapter<?> chapter;
    private int pageIndex;
    private long position;
    private int pageWidth;
    private int pageHeight;
    private float textSize;
    private int chapterCount = 1;
    private int batteryLevel = 100;
    private int backgroundStyle;
    private boolean nightMode;
    private boolean bookMode;
    private String hint = "";
    private OnPageTurnListener onPageTurn;
    private OnChapterChangeListener onChapterChange;
    private Runnable onChapterOpened, onPageShow, onChapterSync, onCenterClick, onPrevChapter, onNextChapter;

    private PagePresenter(Activity activity) {
        this.activity = activity;
        if (ReaderConfig.getInstance() == null) ReaderConfig.init(activity);
        ReaderConfig config = ReaderConfig.getInstance();
        nightMode = config.isNightMode();
        backgroundStyle = config.getBackgroundStyle();
        textSize = spToPx(config.getFontSize());
    }

    public static PagePresenter create(Activity activity) {
        return new PagePresenter(activity);
    }

    public void setPageWidget(PageWidget pageWidget) {
        this.pageWidget = pageWidget;
        pageWidget.setPresenter(this);
    }

    public PageWidget getPageWidget() {
        return pageWidget;
    }

    /** The text area's size, set by the widget. */
    public void setPageSize(int width, int height) {
        pageWidth = width;
        pageHeight = height;
        reflow();
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    /** The text size in pixels. */
    public float getTextSize() {
        return textSize;
    }

    public void setFontSize(int sp) {
        textSize = spToPx(sp);
        reflow();
    }

    public Theme getTheme() {
        return nightMode ? new Theme(0xFF1C1C1E, 0xFF707070)
                : new Theme(Theme.BACKGROUNDS[backgroundStyle % Theme.BACKGROUNDS.length], 0xFF333333);
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        invalidate();
    }

    /** Shows the day background {@code style}, leaving night mode. */
    public void setBackgroundStyle(int style) {
        backgroundStyle = style;
        nightMode = false;
        invalidate();
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int level) {
        batteryLevel = level;
        invalidate();
    }

    public void updateTime() {
        invalidate();
    }

    /** Shown on a page when the open chapter has no text. */
    public String getHint() {
        return hint;
    }

    public PageChapter<?> getCurrentChapter() {
        return chapter;
    }

    public int getChapterIndex() {
        return chapter != null ? chapter.getIndex() : 0;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public PageInfo getCurrentPage() {
        return chapter != null ? chapter.page(pageIndex) : PageInfo.EMPTY;
    }

    public void setChapterCount(int count) {
        chapterCount = count;
    }

    /** How far into the book the current page is, from 0 to 1. */
    public float getReadProgress() {
        int pages = chapter != null ? chapter.getPageCount() : 0;
        float inChapter = pages > 0 ? (pageIndex + 1f) / pages : 0f;
        return Math.min(1f, (getChapterIndex() + inChapter) / Math.max(1, chapterCount));
    }

    /** Shows the page at {@code progress} (0 to 1) of the open chapter. */
    public void jumpToProgress(float progress) {
        if (chapter == null) return;
        int pages = chapter.getPageCount();
        pageIndex = Math.max(0, Math.min(pages - 1, (int) (progress * pages)));
        position = getCurrentPage().getStart();
        invalidate();
        run(onPageShow);
    }

    /** Opens a chapter of the reader's at the page holding text position {@code start}. */
    public void openChapter(PageChapter<?> chapter, long start, String hint) {
        bookMode = false;
        this.hint = hint != null ? hint : "";
        show(chapter, start);
        run(onChapterSync);
        opened();
    }

    /**
     * Opens a local text file, split into chapters at lines like "第十二章 …" (or in equal parts when it has none),
     * at the book's start position. Its chapters are the presenter's own: it turns through them without telling
     * the chapter listeners, and page positions count from the start of the file.
     */
    public void openBook(BookList book) {
        String text = read(book).replace("\r\n", "\n");
        List<Integer> starts = new ArrayList<>();
        Matcher matcher = HEADING.matcher(text);
        while (matcher.find()) starts.add(matcher.start());
        boolean headings = !starts.isEmpty();
        if (!headings) for (int i = CHUNK; i < text.length(); i += CHUNK) starts.add(i);
        if (starts.isEmpty() || !text.substring(0, starts.get(0)).trim().isEmpty()) starts.add(0, 0);
        List<PageChapter<Integer>> chapters = new ArrayList<>();
        PageChapter.fill(chapters, starts, null);
        PageChapter<Integer> open = chapters.get(0);
        for (PageChapter<Integer> c : chapters) {
            int from = c.getData();
            int to = c.getIndex() + 1 < starts.size() ? starts.get(c.getIndex() + 1) : text.length();
            String content = text.substring(from, to);
            String firstLine = content.trim().split("\n", 2)[0].trim();
            c.setTitle(headings && HEADING.matcher(firstLine).matches() ? firstLine : book.name);
            c.setContent(content);
            c.offset = from;
            c.setReady(true);
            if (from <= book.begin) open = c;
        }
        bookMode = true;
        chapterCount = chapters.size();
        hint = "";
        show(open, book.begin);
        opened();
    }

    /** Turns to the next or previous page; called by the widget. */
    public void turn(boolean next) {
        if (chapter == null) return;
        int target = pageIndex + (next ? 1 : -1);
        PageChapter<?> neighbour = chapter.neighbour(next ? 1 : -1);
        if (target >= 0 && target < chapter.getPageCount()) {
            pageIndex = target;
            position = getCurrentPage().getStart();
            invalidate();
        } else if (neighbour != null && neighbour.isLoaded() && chapter.isReady()) {
            show(neighbour, next ? 0 : Long.MAX_VALUE);
            position = getCurrentPage().getStart();
            if (!bookMode && onChapterChange != null) onChapterChange.onChapterChange(neighbour);
        } else {
            run(next ? onNextChapter : onPrevChapter);
            return;
        }
        if (onPageTurn != null) onPageTurn.onPageTurn(getReadProgress());
        run(onPageShow);
    }

    /** A tap in the middle of the page; called by the widget. */
    public void clickCenter() {
        run(onCenterClick);
    }

    public void setOnPageTurnListener(OnPageTurnListener listener) {
        onPageTurn = listener;
    }

    public void setOnChapterChangeListener(OnChapterChangeListener listener) {
        onChapterChange = listener;
    }

    public void setOnPageShowListener(Runnable listener) {
        onPageShow = listener;
    }

    /** Told when the presenter's chapter was set by openChapter. */
    public void setOnChapterSyncListener(Runnable listener) {
        onChapterSync = listener;
    }

    public void setOnCenterClickListener(Runnable listener) {
        onCenterClick = listener;
    }

    /** Asked to open the previous chapter when turning back from the open chapter's first page. */
    public void setOnPrevChapterListener(Runnable listener) {
        onPrevChapter = listener;
    }

    /** Asked to open the next chapter when turning on from the open chapter's last page. */
    public void setOnNextChapterListener(Runnable listener) {
        onNextChapter = listener;
    }

    public void setOnChapterOpenedListener(Runnable listener) {
        onChapterOpened = listener;
    }

    /** Detaches the widget, which then stops drawing and turning pages. */
    public void release() {
        if (pageWidget != null) pageWidget.setPresenter(null);
    }

    private void show(PageChapter<?> chapter, long start) {
        this.chapter = chapter;
        position = start;
        reflow();
        for (int step = -1; step <= 1; step += 2) {
            PageChapter<?> neighbour = chapter.neighbour(step);
            if (neighbour != null) neighbour.load();
        }
    }

    private void opened() {
        run(onChapterOpened);
        run(onPageShow);
    }

    private void reflow() {
        if (chapter == null) return;
        chapter.setPageSize(pageWidth, pageHeight);
        chapter.setTextSize(textSize);
        pageIndex = chapter.pageAt(position);
        invalidate();
    }

    private void invalidate() {
        if (pageWidget != null) pageWidget.invalidate();
    }

    private float spToPx(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, activity.getResources().getDisplayMetrics());
    }

    private static void run(Runnable runnable) {
        if (runnable != null) runnable.run();
    }

    private static String read(BookList book) {
        File file = new File(book.path);
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        } catch (IOException e) {
            return "";
        }
        if (book.charset != null) return new String(bytes, Charset.forName(book.charset));
        try {
            return Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, Charset.forName("GBK"));
        }
    }
}
