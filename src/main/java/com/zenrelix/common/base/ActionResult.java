/*
 * Gives every response body one shape: success sets code 200, message Success and the data, while
 * fail sets code 400 with the given message and leaves data null.
 */
package com.zenrelix.common.base;

import lombok.Data;

/**
 * 接口统一返回 {code, msg, data}
 */
@Data
public class ActionResult<T> {

    private Integer code;

    private String msg;

    private T data;

    public static <T> ActionResult<T> success(T data) {
        ActionResult<T> result = new ActionResult<>();
        result.setCode(200);
        result.setMsg("Success");
        result.setData(data);
        return result;
    }

    public static <T> ActionResult<T> fail(String msg) {
        ActionResult<T> result = new ActionResult<>();
        result.setCode(400);
        result.setMsg(msg);
        return result;
    }
}
