/*
 * Holds a single int error code, BIND_ERROR, as an interface constant.
 */
package com.yr.cdread.bean.enums;

public interface ErrorCode {

    int BIND_ERROR = 20001;

}
