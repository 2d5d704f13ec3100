/*
 * Carries the text of a new document and its content type; the one-argument constructor leaves
 * type null.
 */
package com.zenrelix.ai.dify.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 以文本创建文档时的内容
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DocumentText {
    /**
     * 文本内容
     */
    private String data;
    /**
     * 内容类型
     */
    private String type;

    public DocumentText(String data) {
        this.data = data;
    }
}
