package com.zenrelix.system.base.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 系统配置
 */
@Data
@TableName("BASE_SYS_CONFIG")
public class SysConfigEntity {
    /**
     * id主键
     */
    @TableId("ID")
    private String id;

    /**
     * 名称
     */
    @TableField("NAME")
    private String name;

    /**
     * 键名
     */
    @TableField("KEY_NAME")
    private String keyName;

    /**
     * 键值
     */
    @TableField("KEY_VALUE")
    private String keyValue;

    /**
     * 分类
     */
    @TableField("CATEGORY")
    private String category;
}
