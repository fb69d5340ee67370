/*
 * Numbers seven file types from 1 to 7 as int constants. The source-only FileType IntDef lets lint
 * flag other ints where it is applied, with no run-time check.
 */
package com.yr.cdread.bean.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FileTypeEnum {

    public static final int APP = 1;
    public static final int ZIP = 2;
    public static final int MUSIC = 3;
    public static final int OTHER = 4;
    public static final int PICTURE = 5;
    public static final int MOVIES = 6;
    public static final int TEXT = 7;

    @Retention(value = RetentionPolicy.SOURCE)
    @IntDef(value = {APP, ZIP, MUSIC, OTHER, PICTURE, MOVIES, TEXT})
    public @interface FileType{}
}
