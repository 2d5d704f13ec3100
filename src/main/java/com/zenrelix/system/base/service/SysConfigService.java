/*
 * Service for configuration rows: the inherited IService operations plus an upsert keyed by
 * category and key name.
 */
package com.zenrelix.system.base.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.system.base.entity.SysConfigEntity;

public interface SysConfigService extends IService<SysConfigEntity> {

    /**
     * 按分类与键名保存配置：已有则覆盖，没有则新增
     */
    void create(SysConfigEntity entity);
}
