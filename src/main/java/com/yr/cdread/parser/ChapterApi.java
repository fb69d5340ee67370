/*
 * Fetches pages with Jsoup and picks out parts with CSS selectors taken from a JSON rule. Both
 * calls are deferred with fromCallable, so the network request runs only on subscribe, on the
 * subscribing thread, and the caller must choose a background one. A failed fetch or a missing
 * selector reaches the subscriber as onError.
 */
package com.yr.cdread.parser;

import com.google.gson.JsonObject;
import com.yr.cdread.AppContext;
import com.yr.cdread.bean.trans.ParseChapterListInfo;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import io.reactivex.Observable;

/**
 * Parses a book's web pages by a rule (AppContext's when none is given): "chapter_list" selects the
 * chapter links of the list page, "chapter_title" the book name, and "content" a chapter's paragraphs.
 */
public class ChapterApi {

    /**
     * Uses the given rule, or the app's rule when the given one is null. A missing rule or key
     * throws, which the callables turn into onError.
     */
    private static String selector(JsonObject rule, String key) {
        JsonObject map = rule != null ? rule : (JsonObject) AppContext.getInstance().getRule();
        if (map == null || !map.has(key)) {
            throw new IllegalStateException("no parsing rule for " + key);
        }
        return map.get(key).getAsString();
    }

    public static Observable<ParseChapterListInfo> parseChapterList(String url, String bookId, String bookName, JsonObject rule) {
        return Observable.fromCallable(() -> {
            Document doc = Jsoup.connect(url).get();
            ParseChapterListInfo info = new ParseChapterListInfo();
            info.url = url;
            info.bookId = bookId;
            Element title = doc.selectFirst(selector(rule, "chapter_title"));
            // The page title is used only when the given name is empty and the title element
            // exists. For example, a name "" and a title "Book A" give "Book A"; a name "B" stays
            // "B".
            info.bookName = bookName.isEmpty() && title != null ? title.text() : bookName;
            for (Element link : doc.select(selector(rule, "chapter_list"))) {
                ParseChapterListInfo.Chapter chapter = new ParseChapterListInfo.Chapter();
                chapter.name = link.text();
                // absUrl resolves a relative href against the page address, so "12.html" becomes a
                // full address. It gives an empty string when the link cannot be resolved.
                chapter.url = link.absUrl("href");
                info.chapters.add(chapter);
            }
            return info;
        });
    }

    public static Observable<String> parseContent(String url) {
        return Observable.fromCallable(() -> {
            // Content always uses the app's rule, because null is passed for the rule.
            Elements paragraphs = Jsoup.connect(url).get().select(selector(null, "content"));
            // A page with no matching paragraphs counts as a failure rather than an empty chapter.
            if (paragraphs.isEmpty()) {
                throw new IllegalStateException("no content in " + url);
            }
            // Each paragraph's text goes on its own line, so three paragraphs are joined by two
            // newlines.
            return String.join("\n", paragraphs.eachText());
        });
    }
}
