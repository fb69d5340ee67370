package com.yr.cdread.net;

import com.yr.cdread.bean.ChapterInfo;
import com.yr.cdread.bean.ChapterPrice;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.response.NovelResponse;
import com.yr.cdread.bean.result.NovelInfoResult;
import com.yr.corelib.bean.BaseResult;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Books, chapters and the user's shelf and reading history. */
public interface BookService {

    @GET("novel/info")
    Observable<NovelResponse<NovelInfoResult>> getNovelInfo(@Query("book_id") int bookId);

    @GET("chapter/list")
    Observable<BaseResult<List<ChapterInfo>>> getChapterList(@Query("book_id") String bookId);

    /** A paid chapter is answered only when a flag (1) or the user's purchase opens it. */
    @GET("chapter/content")
    Observable<BaseResult<ChapterInfo>> getChapterContent(@Query("chapter_id") String chapterId, @Query("is_vip") String isVip,
                                                          @Query("bought") int bought, @Query("chapter_free") int chapterFree,
                                                          @Query("rushed_free") int rushedFree);

    @GET("chapter/price")
    Observable<BaseResult<ChapterPrice>> getChapterPrice(@Query("chapter_id") String chapterId);

    /** Answers the shared book's web page address. */
    @POST("book/share")
    Observable<BaseResult<String>> shareBook(@Query("book_id") String bookId);

    /** Answers the added book's id. */
    @POST("shelf/add")
    Observable<BaseResult<String>> addToShelf(@Query("uid") String uid, @Body BookInfo book);

    /** Stores the books' reading place on the server shelf; answers the whole shelf. */
    @POST("shelf/sync")
    Observable<BaseResult<List<BookInfo>>> syncShelf(@Query("uid") String uid, @Body List<BookInfo> books);

    /** Adds the books to the server shelf; answers the whole shelf. */
    @POST("shelf/upload")
    Observable<BaseResult<List<BookInfo>>> uploadShelfBooks(@Query("uid") String uid, @Body List<BookInfo> books);

    /** Takes the books of these ids off the server shelf; answers the whole shelf. */
    @POST("shelf/delete")
    Observable<BaseResult<List<BookInfo>>> deleteShelfBooks(@Query("uid") String uid, @Body List<String> bookIds);

    @FormUrlEncoded
    @POST("history/upload")
    Observable<BaseResult<String>> uploadReadHistory(@Field("uid") String uid, @Field("history") String historyJson);

    /** Books whose name or description holds the keyword; every book for an empty one. */
    @GET("search")
    Observable<BaseResult<List<BookInfo>>> search(@Query("keyword") String keyword);
}
