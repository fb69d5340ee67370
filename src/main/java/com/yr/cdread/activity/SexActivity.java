/*
 * Lets the user pick a sex on a screen whose back button does nothing, stores the choice as 1 or 2
 * under a preference key, then shows a guide dialog and finishes. On the first pick, and only when
 * a user is present, it sets the "loadCollection" flag and requests first-open data. It collects
 * the returned shelf books that are not yet stored locally for that user and passes them to
 * uploadShelfBooks. It then shows the guide for the returned guide books, or the default guide
 * when there are none. An invalid result or a failed request falls back to the default guide and
 * finishes.
 */
package com.yr.cdread.activity;

import com.yr.cdread.AppContext;
import com.yr.cdread.R;
import com.yr.corelib.bean.BaseResult;
import com.yr.cdread.bean.UserInfo;
import com.yr.cdread.bean.data.BookInfo;
import com.yr.cdread.bean.result.FirstOpenResult;
import com.yr.cdread.manager.BookshelfRepositoryManager;
import com.yr.cdread.manager.GuideDialogHelper;
import com.yr.cdread.manager.ResultRequestHelper;
import com.yr.cdread.observer.BaseResultObserver;
import com.yr.cdread.dao.helper.BookInfoDatabaseHelper;

import java.util.LinkedList;
import java.util.List;

public class SexActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sex;
    }

    @Override
    protected void bindClickListeners() {
        findViewById(R.id.iv_man).setOnClickListener(view -> selectSex(true));
        findViewById(R.id.iv_women).setOnClickListener(view -> selectSex(false));
    }

    /**
     * Left empty so back does nothing; the screen closes only through a sex selection.
     */
    @Override
    public void onBackPressed() {

    }

    private void selectSex(boolean isMan) {
        final UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // Man maps to 1 and any other choice to 2; the value is written before any network work,
        // so it is kept even if the request fails.
        AppContext.putInt("sp_key_sex_type", isMan ? 1 : 2);

        // Only the first selection syncs the server-side bookshelf into the local database
        if (!AppContext.getBoolean("loadCollection", false) && userInfo != null) {
            // The flag is set before the request is made, so a failed request is not retried on a
            // later selection.
            AppContext.putBoolean("loadCollection", true);
            showLoading();
            ResultRequestHelper.requestFirstOpen(new BaseResultObserver() {
                @Override
                public void onNext(Object o) {
                    handleFirstOpenResult((BaseResult) o);
                }

                // A null result, failed checkParams or null data goes to onError(null), which
                // hides loading, shows the default guide and finishes.
                public void handleFirstOpenResult(BaseResult<FirstOpenResult> result) {
                    if (result != null && result.checkParams() && result.getData() != null) {
                        List<BookInfo> shelfBooks = result.getData().getShelfBookList();
                        List<BookInfo> books = new LinkedList<>();
                        if (shelfBooks != null && shelfBooks.size() > 0) {
                            for (BookInfo bookInfo : shelfBooks) {
                                // Keeps only books not yet stored for this user id; for example, 3
                                // shelf books with 1 already stored leaves 2 to upload.
                                if (!BookInfoDatabaseHelper.getInstance().contains(bookInfo.getId(), String.valueOf(userInfo.getuId()))) {
                                    books.add(bookInfo);
                                }
                            }
                        }
                        // A shared final step, run at once when there is nothing to upload, or
                        // after the upload either succeeds or fails, so the activity always
                        // finishes.
                        Runnable runnable = () -> {
                            if (result.getData().getGuideBookList() != null && !result.getData().getGuideBookList().isEmpty()) {
                                GuideDialogHelper.showGuide(context, result.getData().getGuideBookList());
                            } else {
                                GuideDialogHelper.showDefault(context);
                            }
                            finish();
                        };
                        if (books.isEmpty()) {
                            runnable.run();
                        } else {
                            // The upload runs on the io scheduler and its result is observed on
                            // the main thread, so the runnable's dialog and finish() calls happen
                            // on the UI thread.
                            BookshelfRepositoryManager.getInstance().getApi().uploadShelfBooks(String.valueOf(userInfo.getuId()), books)
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseResultObserver() {
                                @Override
                                public void onNext(Object o) {
                                    handleSaveResult((BaseResult) o);
                                }

                                public void handleSaveResult(BaseResult<List<BookInfo>> result) {
                                    runnable.run();
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    runnable.run();
                                }
                            });
                        }
                    } else {
                        onError(null);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    hideLoading();
                    GuideDialogHelper.showDefault(context);
                    finish();
                }
            });
        } else {
            GuideDialogHelper.showDefault(context);
            finish();
        }
    }

}
