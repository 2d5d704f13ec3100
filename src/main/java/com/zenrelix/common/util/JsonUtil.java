/*
 * Wraps fastjson for object and JSON conversion; both parse methods accept JSON text or any
 * object, which they first serialize, so one bean can be converted into another type.
 */
package com.zenrelix.common.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON 工具，入参可为 JSON 字符串或已解析的对象
 */
public class JsonUtil {

    public static String getObjectToString(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T getJsonToBean(Object json, Class<T> clazz) {
        return JSON.parseObject(toText(json), clazz);
    }

    public static <T> List<T> getJsonToList(Object json, Class<T> clazz) {
        return JSON.parseArray(toText(json), clazz);
    }

    private static String toText(Object json) {
        // For example, a Map {sku=A1} is serialized to {"sku":"A1"} before parsing.
        return json instanceof String text ? text : getObjectToString(json);
    }
}
