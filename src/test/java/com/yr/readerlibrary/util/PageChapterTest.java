/*
 * Checks how PageChapter breaks a long text into lines and pages at a 300 by 400 page size. Each
 * line, measured with a Paint at the same text size, must fit the 300-pixel width. Joining all
 * lines of all pages in order must rebuild the text without its newlines. A larger text size must
 * give more pages.
 */
package com.yr.readerlibrary.util;

import static org.junit.Assert.*;

import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageChapterTest {

    /**
     * Replacing each of 40 NUL characters gives 40 copies of a 30-character line plus its newline,
     * 1240 characters in all.
     */
    private static final String TEXT = new String(new char[40]).replace("\0", "天地玄黄，宇宙洪荒。日月盈昃，辰宿列张。寒来暑往，秋收冬藏。\n");

    private static PageChapter<String> chapter(float textSize) {
        PageChapter<String> chapter = new PageChapter<>();
        chapter.setContent(TEXT);
        chapter.setPageSize(300, 400);
        chapter.setTextSize(textSize);
        return chapter;
    }

    @Test
    public void pagesHoldAllTheTextInOrderWithinThePageWidth() {
        PageChapter<String> chapter = chapter(20);
        assertTrue(chapter.getPageCount() > 1);
        Paint paint = new Paint();
        paint.setTextSize(20);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < chapter.getPageCount(); i++) {
            for (String line : chapter.page(i).getLines()) {
                assertTrue(paint.measureText(line) <= 300);
                all.append(line);
            }
        }
        // Newlines are dropped because the lines on a page carry no line breaks.
        assertEquals(TEXT.replace("\n", ""), all.toString());
    }

    @Test
    public void biggerTextTakesMorePages() {
        assertTrue(chapter(30).getPageCount() > chapter(20).getPageCount());
    }
}
