/*
 * Holds dataset and document names, ids, a description and a trigger type, on top of the inherited
 * base settings.
 */
package com.zenrelix.ai.vo;

import lombok.Data;

@Data
public class DifyDataSetConfigVO extends DifyBaseConfigVO {

    private String dataSetName;

    private String description;

    private String dataSetId;

    private String documentName;

    private String documentId;

    private Integer triggerType;
}
