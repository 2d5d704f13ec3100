/*
 * Carries the base address and API key that dataset service calls receive; Lombok generates
 * accessors, constructors, equality and a builder.
 */
package com.zenrelix.ai.dify.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@ToString
@Builder
public class DifyBaseConfig {
    /**
     * dify地址
     */
    private String difyBaseUrl;
    /**
     * api-key
     */
    private String apiKey;
}
