/*
 * Starts the Spring Boot application, scanning every component under com.zenrelix and registering
 * as MyBatis mappers the interfaces in any package named mapper beneath it, at any depth.
 */
package com.zenrelix;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;

/**
 * 启动类；同名配置类（如两个 DifyConfig）按全限定名注册为不同的 bean
 */
@SpringBootApplication(scanBasePackages = "com.zenrelix", nameGenerator = FullyQualifiedAnnotationBeanNameGenerator.class)
@MapperScan("com.zenrelix.**.mapper")
public class ZenrelixApplication {

    public static void main(String[] args) {
        SpringApplication.run(ZenrelixApplication.class, args);
    }
}
