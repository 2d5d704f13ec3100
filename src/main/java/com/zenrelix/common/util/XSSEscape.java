/*
 * Path cleaning works on text only and never touches files.
 */
package com.zenrelix.common.util;

public class XSSEscape {

    /**
     * 去掉路径中的上级目录跳转（../ 与 ..\）
     */
    public static String escapePath(String path) {
        String escaped = path;
        // Repeats because one removal can form another: "..././" becomes "../", then the empty
        // string.
        while (escaped.contains("../") || escaped.contains("..\\")) {
            escaped = escaped.replace("../", "").replace("..\\", "");
        }
        return escaped;
    }
}
