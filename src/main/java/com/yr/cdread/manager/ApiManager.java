package com.yr.cdread.manager;

import com.yr.cdread.AppContext;
import com.yr.cdread.net.BookService;
import com.yr.cdread.net.HttpManager;
import com.yr.cdread.net.ReportService;
import com.yr.cdread.net.UserService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The API services, on the base URL that the settings choose. */
public class ApiManager {

    private static final ApiManager INSTANCE = new ApiManager();

    private Retrofit retrofit;
    private BookService bookService;
    private UserService userService;
    private ReportService reportService;

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    /** A service of the API on the current base URL. */
    synchronized <T> T create(Class<T> service) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppContext.getInstance().getBaseUrl())
                    .client(HttpManager.getClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }

    /** Drops the services, so the next ones are made on the base URL as it is set now. */
    synchronized void reload() {
        retrofit = null;
        bookService = null;
        userService = null;
        reportService = null;
    }

    public synchronized BookService getBookService() {
        if (bookService == null) {
            bookService = create(BookService.class);
        }
        return bookService;
    }

    public synchronized UserService getUserService() {
        if (userService == null) {
            userService = create(UserService.class);
        }
        return userService;
    }

    public synchronized ReportService getReportService() {
        if (reportService == null) {
            reportService = create(ReportService.class);
        }
        return reportService;
    }
}
