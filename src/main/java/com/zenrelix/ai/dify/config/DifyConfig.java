/*
 * Binds config.dify properties into a base URL and API key, used by the controller's file upload.
 */
package com.zenrelix.ai.dify.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Data
@Configuration
@ConfigurationProperties(prefix = "config.dify")
public class DifyConfig {

    private String difyBaseUrl;

    private String apiKey;
}
