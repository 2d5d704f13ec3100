/*
 * Adds target dataset and document ids and a payload to the shared Dify settings; equality also
 * compares inherited fields.
 */
package com.zenrelix.ai.dify.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class DifyDataSetSynchronousVO extends DifyBaseConfigVO {

    private String dataSetId;

    private String documentId;

    /**
     * 待同步的数据（JSON）
     */
    private Object data;
}
