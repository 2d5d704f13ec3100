/*
 * Ids are Hutool snowflake numbers returned as decimal strings.
 */
package com.zenrelix.common.util;

import cn.hutool.core.util.IdUtil;

public class RandomUtil {

    /**
     * 生成唯一id
     */
    public static String uuId() {
        return IdUtil.getSnowflakeNextIdStr();
    }
}
