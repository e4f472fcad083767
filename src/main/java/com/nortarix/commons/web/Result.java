/*
 * Response body for endpoints. Both factories build code 200 with message "success", and the
 * no-argument form carries null data. The constructor is private and there are no setters, so a
 * Result cannot change after it is built.
 */
package com.nortarix.commons.web;

/**
 * 接口返回结果
 */
public class Result {
    private int code;
    private String msg;
    private Object data;

    private Result(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static Result success() {
        return success(null);
    }

    public static Result success(Object data) {
        return new Result(200, "success", data);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
