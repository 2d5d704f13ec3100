/*
 * Marks a class or interface with a group key, display name, icon and update time, each a plain
 * string that falls back to its default when left out.
 */
package com.zenrelix.ai.mcp.config;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Limited to type declarations and kept at runtime, so the values can be read back through
 * reflection from the annotated class.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface McpToolGroup {
    /**
     * 唯一键Id
     * @return 返回
     */
    String value() default "DEFAULT";

    /**
     * 名称
     * @return 返回
     */
    String name() default "";

    /**
     * icon
     * @return 返回
     */
    String icon() default "";

    /**
     * 更新时间
     * @return 返回
     */
    String updateTime() default "";

}
