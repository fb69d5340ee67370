// Stand-in for the ad SDK: the ad sources.
package com.yr.common.ad;

public enum ADType {
    QC(1),
    GDT(2),
    TT(3),
    YR(4);

    public final int type;

    ADType(int type) {
        this.type = type;
    }
}
