/*
 * Maps each kind of Dify setting to the category code stored with system configuration rows.
 */
package com.zenrelix.ai.dify.enmu;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * dify 配置在系统配置中的分类
 */
@Getter
@AllArgsConstructor
public enum DifyCategoryEnum {
    KNOWLEDGE_BASE("difyKnowledgeBase");

    private final String code;
}
