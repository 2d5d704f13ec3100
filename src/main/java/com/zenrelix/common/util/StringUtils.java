/*
 * Adds a plain null check to Apache Commons Lang string helpers.
 */
package com.zenrelix.common.util;

public class StringUtils extends org.apache.commons.lang3.StringUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }
}
