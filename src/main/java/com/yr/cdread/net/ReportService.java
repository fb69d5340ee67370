/*
 * A Retrofit interface that posts reading statistics: one call for a single book's reading
 * session, and one for a batch of chapters sent as a form field.
 */
package com.yr.cdread.net;

import com.yr.corelib.bean.BaseResult;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Reading statistics. */
public interface ReportService {

    /**
     * All three values go as query parameters of the POST.
     */
    @POST("report/read")
    Observable<BaseResult<String>> reportRead(@Query("book_id") String bookId, @Query("from") int from,
                                              @Query("page_change_count") int pageChangeCount);

    /** {@code chaptersJson} is a JSON array of ReportChapterInfo. */
    @FormUrlEncoded
    @POST("report/chapters")
    Observable<BaseResult<String>> reportChapters(@Field("chapters") String chaptersJson);
}
