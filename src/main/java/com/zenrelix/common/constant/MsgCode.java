/*
 * Fixed prompt texts; get() returns the text, which responses carry as msg or data.
 */
package com.zenrelix.common.constant;

/**
 * 提示信息
 */
public enum MsgCode {
    EXIST002("该键名已存在"),
    SU005("操作成功"),
    FA001("该数据不存在");

    private final String msg;

    MsgCode(String msg) {
        this.msg = msg;
    }

    public String get() {
        return msg;
    }
}
