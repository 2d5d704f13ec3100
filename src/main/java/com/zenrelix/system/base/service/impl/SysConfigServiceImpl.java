/*
 * Keeps one configuration row per category and key name by deciding between insert and update
 * before each save.
 */
package com.zenrelix.system.base.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.system.base.entity.SysConfigEntity;
import com.zenrelix.system.base.mapper.SysConfigMapper;
import com.zenrelix.system.base.service.SysConfigService;

import org.springframework.stereotype.Service;

@Service
public class SysConfigServiceImpl extends ServiceImpl<SysConfigMapper, SysConfigEntity> implements SysConfigService {

    @Override
    public void create(SysConfigEntity entity) {
        // Expects at most one row to match, so category and key name together act as the row's
        // identity.
        SysConfigEntity existing = lambdaQuery()
                .eq(SysConfigEntity::getCategory, entity.getCategory())
                .eq(SysConfigEntity::getKeyName, entity.getKeyName())
                .one();
        if (existing == null) {
            save(entity);
        } else {
            // Copying the found id onto the incoming entity makes updateById overwrite that row;
            // saving the same category and key twice therefore leaves one row.
            entity.setId(existing.getId());
            updateById(entity);
        }
    }
}
