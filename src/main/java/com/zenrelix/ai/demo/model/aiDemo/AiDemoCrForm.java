/*
 * Holds the JSON body for creating an AI demo record, carrying a subset of the entity's columns
 * with no id, pin flag or creator fields. Several types differ from the entity: enabledMark is
 * text here but a number there, upNum and downNum are the reverse, and lastModifyTime is text
 * rather than a Date. Copying values between the two by property name therefore cannot rely on
 * matching types.
 */
package com.zenrelix.ai.demo.model.aiDemo;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class AiDemoCrForm {
    /**
     * 封面
     */
    @JsonProperty("cover")
    @Schema(name = "封面")
    private String cover;

    /**
     * 名称
     */
    @JsonProperty("name")
    @Schema(name = "名称")
    private String name;

    /**
     * 基座
     */
    @JsonProperty("base")
    @Schema(name = "基座")
    private String base;

    /**
     * 体验地址
     */
    @JsonProperty("demoUrl")
    @Schema(name = "体验地址")
    private String demoUrl;

    /**
     * 标签
     */
    @JsonProperty("tags")
    @Schema(name = "技术点")
    private String tags;

    /**
     * 编码
     */
    @JsonProperty("enCode")
    @Schema(name = "编码")
    private String enCode;

    /**
     * 描述
     */
    @JsonProperty("description")
    @Schema(name = "场景描述")
    private String description;

    /**
     * 示例视频
     */
    @JsonProperty("demoVideo")
    @Schema(name = "演示视频")
    private String demoVideo;

    /**
     * 有效标志
     */
    @JsonProperty("enabledMark")
    @Schema(name = "有效标志")
    private String enabledMark;

    /**
     * 点赞
     */
    @JsonProperty("upNum")
    @Schema(name = "点赞数")
    private Integer upNum;

    /**
     * 点踩
     */
    @JsonProperty("downNum")
    @Schema(name = "吐槽数")
    private Integer downNum;

    /**
     * 修改用户
     */
    @JsonProperty("lastModifyUserId")
    @Schema(name = "修改用户")
    private String lastModifyUserId;

    /**
     * 修改时间
     */
    @JsonProperty("lastModifyTime")
    @Schema(name = "修改时间")
    private String lastModifyTime;

}
