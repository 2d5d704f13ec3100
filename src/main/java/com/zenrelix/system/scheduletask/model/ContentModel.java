/*
 * Describes what a task runs as an id plus an ordered list of parameters.
 */
package com.zenrelix.system.scheduletask.model;

import java.util.List;

import lombok.Data;

/**
 * 任务执行内容
 */
@Data
public class ContentModel {

    private String localHostTaskId;

    private List<TaskParameterModel> parameter;
}
