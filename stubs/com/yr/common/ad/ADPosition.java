// Stand-in for the ad SDK: the places an ad can be shown.
package com.yr.common.ad;

public enum ADPosition {
    MAIN_EXIT(1),
    READER_CHAPTER(2);

    public final int position;

    ADPosition(int position) {
        this.position = position;
    }
}
