package com.zenrelix.ai.dify.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 追加到文档的分段
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DocumentSegment {
    /**
     * 分段内容
     */
    private String content;
    /**
     * 关键词
     */
    private String keyword;
}
