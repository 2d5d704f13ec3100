/*
 * Extends Pagination with five string fields; Lombok @Data generates their getters, setters,
 * equals, hashCode and toString.
 */
package com.zenrelix.ai.demo.model.aiDemo;

import com.zenrelix.common.base.Pagination;

import lombok.Data;

@Data
public class AiDemoPaginationExportModel extends Pagination {
    private String selectKey;
    private String json;
    private String dataType;
    private String name;
    private String enCode;
}
