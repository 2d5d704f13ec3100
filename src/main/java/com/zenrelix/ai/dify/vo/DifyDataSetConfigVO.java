/*
 * Data object extending the base config with dataset and document identifiers plus sync settings;
 * Lombok generates accessors and equality that includes superclass fields.
 */
package com.zenrelix.ai.dify.vo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class DifyDataSetConfigVO extends DifyBaseConfigVO{

    private String dataSetName;

    private String description;

    private String dataSetId;

    private String documentId;

    /**
     * 同步触发方式
     */
    private Integer triggerType;

    private String cron;
    /**
     *  缓存数据的同步方式
     *  scheduledPatternPolling 定时拉取
     *  webSocketPush 实时推送
     * */
    private String syncMethod;
}
