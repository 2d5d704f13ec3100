/*
 * Holds one tool method and its declaring class beside group key, group name, icon and update
 * time, with Lombok supplying accessors, a builder and both constructors.
 */
package com.zenrelix.ai.mcp.config;

import java.lang.reflect.Method;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class McpToolGroupMeta {
    private String groupId;
    private String groupName;
    private String toolName;
    private String icon;
    private String updateTime;
    private Class<?> toolClass;
    private Method method;
}
