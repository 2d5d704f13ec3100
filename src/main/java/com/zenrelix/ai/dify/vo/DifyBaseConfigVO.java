/*
 * Holds the fields shared by Dify configuration requests; Lombok generates accessors, equals,
 * hashCode and toString for them.
 */
package com.zenrelix.ai.dify.vo;

import lombok.Data;

@Data
public class DifyBaseConfigVO {

    /**
     * 配置唯一标识
     */
    private String keyName;

    /**
     * 配置名
     */
    private String name;

    /**
     * dify地址
     */
    private String difyBaseUrl;

    /**
     * api-key
     */
    private String apiKey;

    /**
     * 状态，0 为停用
     */
    private Integer state;
}
