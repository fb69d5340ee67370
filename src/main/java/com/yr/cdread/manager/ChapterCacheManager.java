package com.yr.cdread.manager;

import com.yr.cdread.AppContext;
import com.yr.cdread.bean.ChapterInfo;
import com.yr.cdread.utils.FileUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Chapter lists and chapter contents (as the server sent them) kept in the app's files, one folder a book. */
public class ChapterCacheManager {

    private static final ChapterCacheManager INSTANCE = new ChapterCacheManager();

    public static ChapterCacheManager getInstance() {
        return INSTANCE;
    }

    private File file(String bookId, String name) {
        return new File(AppContext.getInstance().getFilesDir(), "chapters/" + bookId + "/" + name);
    }

    /** The cached content of the chapter (numbered from 1), or null when it is not cached. */
    public File getChapterFile(String bookId, int chapterNo) {
        File file = file(bookId, chapterNo + ".txt");
        return file.exists() ? file : null;
    }

    public void saveChapter(String bookId, int chapterNo, ChapterInfo chapter) {
        FileUtil.writeFile(file(bookId, chapterNo + ".txt"), chapter.getContent());
    }

    /** The cached chapter list, or null when there is none. */
    public List<ChapterInfo> getChapterList(String bookId) {
        String json = FileUtil.readFile(file(bookId, "list.json").getPath());
        return json != null ? Arrays.asList(AppContext.getInstance().getGson().fromJson(json, ChapterInfo[].class)) : null;
    }

    public void saveChapterList(String bookId, List<ChapterInfo> chapters) {
        FileUtil.writeFile(file(bookId, "list.json"), AppContext.getInstance().getGson().toJson(chapters));
    }
}
