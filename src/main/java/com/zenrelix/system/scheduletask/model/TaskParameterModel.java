/*
 * One task parameter, holding only its value as a string.
 */
package com.zenrelix.system.scheduletask.model;

import lombok.Data;

/**
 * 任务参数
 */
@Data
public class TaskParameterModel {

    private String value;
}
