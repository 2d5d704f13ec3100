package com.zenrelix.system.scheduletask.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 定时任务
 */
@Data
@TableName("BASE_TIME_TASK")
public class TimeTaskEntity {
    /**
     * id主键
     */
    @TableId("ID")
    private String id;

    /**
     * 编码
     */
    @TableField("EN_CODE")
    private String enCode;

    /**
     * 名称
     */
    @TableField("FULL_NAME")
    private String fullName;

    /**
     * 分组
     */
    @TableField("GROUP_NAME")
    private String groupName;

    /**
     * 描述
     */
    @TableField("DESCRIPTION")
    private String description;

    /**
     * 执行类型
     */
    @TableField("EXECUTE_TYPE")
    private String executeType;

    /**
     * 执行内容
     */
    @TableField("EXECUTE_CONTENT")
    private String executeContent;

    /**
     * 执行周期
     */
    @TableField("EXECUTE_CRON_EXPRESSION")
    private String executeCronExpression;

    /**
     * 有效标志
     */
    @TableField("ENABLED_MARK")
    private Integer enabledMark;
}
