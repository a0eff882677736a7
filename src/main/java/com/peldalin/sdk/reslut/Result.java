package com.peldalin.sdk.reslut;

import com.google.gson.Gson;
import com.peldalin.sdk.lib.internal.KeepClass;
import com.peldalin.sdk.lib.internal.ServerError;

/**
 * 结果对象: code, error message and data. A successful charge also carries the product and the
 * amount paid.
 */
public class Result implements KeepClass {
    public int code;
    public String err_msg;
    public String data;
    public transient Object dataObj;
    public String product_id;
    public String pay_money;

    public Result() {
    }

    public Result(int code) {
        this.code = code;
    }

    public Result(int code, String err_msg) {
        this.code = code;
        this.err_msg = err_msg;
    }

    public static Result fromServerErr(int code, ServerError err) {
        return new Result(code, String.valueOf(err));
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
