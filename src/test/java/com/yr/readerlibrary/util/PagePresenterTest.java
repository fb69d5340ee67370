/*
 * Writes a GBK text file made of a preface and three titled chapters of 30 lines each. It opens
 * the file at a saved position inside the second chapter, then turns pages forward until the
 * presenter asks for the next chapter. The test checks the chapter index, the title and the page
 * index after opening. It checks the chapter, title and read progress when the request comes.
 */
package com.yr.readerlibrary.util;

import static org.junit.Assert.*;

import android.app.Activity;

import com.yr.readerlibrary.db.BookList;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagePresenterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void opensLocalBookInChaptersAndTurnsThroughThem() throws Exception {
        String[] titles = {"第一章 开始", "第二章 中间", "第三章 结尾"};
        StringBuilder text = new StringBuilder("序言\n");
        for (String title : titles) {
            text.append(title).append('\n');
            for (int i = 0; i < 30; i++) text.append("这是正文的一段文字，用来分页。\n");
        }
        File file = folder.newFile("book.txt");
        Files.write(file.toPath(), text.toString().getBytes("GBK"));
        PagePresenter presenter = PagePresenter.create(Robolectric.buildActivity(Activity.class).get());
        presenter.setPageSize(300, 400);
        int[] asked = {0};
        // The counter records the presenter's requests for the next chapter; the loop below turns
        // pages until the first request.
        presenter.setOnNextChapterListener(() -> asked[0]++);

        // Each chapter body is 30 lines of 16 characters, 480 characters in all. So the index of
        // the second title plus 400 lands inside that chapter and past its first page, which the
        // page-index check relies on.
        presenter.openBook(new BookList(0, "书", file.getPath(), text.indexOf(titles[1]) + 400, null));
        assertEquals(2, presenter.getChapterIndex());
        assertEquals(titles[1], presenter.getCurrentChapter().getTitle());
        assertTrue(presenter.getPageIndex() > 0);

        while (asked[0] == 0) presenter.turn(true);
        // The first request comes only once the pages run out on the third chapter, with read
        // progress at 1.
        assertEquals(3, presenter.getChapterIndex());
        assertEquals(titles[2], presenter.getCurrentChapter().getTitle());
        assertEquals(1f, presenter.getReadProgress(), 0.001f);
    }
}
