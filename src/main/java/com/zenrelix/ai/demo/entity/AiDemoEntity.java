package com.zenrelix.ai.demo.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * AI示例表
 *
 */
@Data
@TableName("AI_DEMO")
public class AiDemoEntity {
    /**
     * id主键
     */
    @TableId("ID")
    private String id;

    /**
     * 封面
     */
    @TableField("COVER")
    private String cover;

    /**
     * 名称
     */
    @TableField("NAME")
    private String name;

    /**
     * 编码
     */
    @TableField("EN_CODE")
    private String enCode;

    /**
     * 描述
     */
    @TableField("DESCRIPTION")
    private String description;

    /**
     * 基座
     */
    @TableField("BASE")
    private String base;

    /**
     * 标签
     */
    @TableField("TAGS")
    private String tags;

    /**
     * 点赞
     */
    @TableField("UP_NUM")
    private String upNum;

    /**
     * 点踩
     */
    @TableField("DOWN_NUM")
    private String downNum;

    /**
     * 示例视频
     */
    @TableField("DEMO_VIDEO")
    private String demoVideo;

    /**
     * 体验地址
     */
    @TableField("DEMO_URL")
    private String demoUrl;

    /**
     * 有效标志
     */
    @TableField("ENABLED_MARK")
    private Integer enabledMark;

    /**
     * 置顶
     */
    @TableField("TOPING")
    private Integer toping;

    /**
     * 创建时间
     */
    @TableField(value = "CREATOR_TIME", fill = FieldFill.INSERT)
    private Date creatorTime;

    /**
     * 创建用户id
     */
    @TableField(value = "CREATOR_USER_ID", fill = FieldFill.INSERT)
    private String creatorUserId;

    /**
     * 修改时间
     */
    @TableField(value = "LAST_MODIFY_TIME", fill = FieldFill.INSERT_UPDATE)
    private Date lastModifyTime;

    /**
     * 修改用户id
     */
    @TableField(value = "LAST_MODIFY_USER_ID", fill = FieldFill.INSERT_UPDATE)
    private String lastModifyUserId;

}
