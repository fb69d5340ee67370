package com.yr.cdread.bean.response;

import com.yr.corelib.bean.BaseResult;

/** A book API answer; the same envelope as {@link BaseResult}. */
public class NovelResponse<T> extends BaseResult<T> {
}
