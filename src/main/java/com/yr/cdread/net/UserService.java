package com.yr.cdread.net;

import com.yr.cdread.bean.ChapterPayResult;
import com.yr.cdread.bean.ConfigInfo;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.result.FirstOpenResult;
import com.yr.corelib.bean.BaseResult;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The user: account, configuration, purchases and messages. */
public interface UserService {

    /** The user of this device; the server creates it on the first call. */
    @GET("user/info")
    Observable<BaseResult<UserInfo>> getUserInfo(@Query("device_id") String deviceId);

    @GET("user/config")
    Observable<BaseResult<ConfigInfo>> getConfig(@Query("uid") int uid);

    /** Takes the chapter's price from the user's coins; fails when they are too few. */
    @POST("chapter/buy")
    Observable<ChapterPayResult> buyChapter(@Query("chapter_id") String chapterId, @Query("price") int price, @Query("uid") String uid,
                                            @Query("book_id") String bookId, @Query("book_name") String bookName);

    @GET("user/messages")
    Observable<BaseResult<List<String>>> getMessages(@Query("uid") String uid);

    /** Stores the chosen sex (1 man, 2 woman) and answers the first start's shelf and guide. */
    @GET("first/open")
    Observable<BaseResult<FirstOpenResult>> firstOpen(@Query("uid") String uid, @Query("sex") int sex);
}
