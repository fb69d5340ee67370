/*
 * Gson fills the three fields by their JSON names; checkParams treats only code 200 as success, so
 * any other code, for example 500, gives false.
 */
package com.yr.corelib.bean;

import com.google.gson.annotations.SerializedName;

/** The envelope of every API answer: {"code":200,"msg":"...","data":...}. */
public class BaseResult<T> {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private T data;

    public boolean checkParams() {
        return code == 200;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
