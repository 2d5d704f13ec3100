/*
 * Binds the Dify base URL and API key from the config.dify properties into a Spring bean.
 */
package com.zenrelix.ai.configuration;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "config.dify")
@Data
public class DifyConfig {

    private String difyBaseUrl;

    private String apiKey;
}
