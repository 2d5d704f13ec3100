package com.zenrelix.ai.vo;

/**
 * 与 com.zenrelix.ai.dify.vo.DifyBaseConfigVO 为同一配置，字段沿用其定义
 */
public class DifyBaseConfigVO extends com.zenrelix.ai.dify.vo.DifyBaseConfigVO {
}
