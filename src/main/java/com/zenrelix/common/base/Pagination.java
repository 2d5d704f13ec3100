package com.zenrelix.common.base;

import lombok.Data;

/**
 * 分页参数
 */
@Data
public class Pagination {

    /**
     * 当前页
     */
    private long currentPage = 1;

    /**
     * 每页条数
     */
    private long pageSize = 20;
}
