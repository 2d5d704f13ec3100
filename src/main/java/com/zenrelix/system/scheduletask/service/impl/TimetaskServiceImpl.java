/*
 * Implements the task service with MyBatis-Plus chain queries and the inherited save and
 * updateById, with no extra checks.
 */
package com.zenrelix.system.scheduletask.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.system.scheduletask.entity.TimeTaskEntity;
import com.zenrelix.system.scheduletask.mapper.TimeTaskMapper;
import com.zenrelix.system.scheduletask.service.TimetaskService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class TimetaskServiceImpl extends ServiceImpl<TimeTaskMapper, TimeTaskEntity> implements TimetaskService {

    @Override
    public List<TimeTaskEntity> getListByEncode(String enCode) {
        // Returns every task with exactly this code, or an empty list when none matches, so a
        // caller taking the first element must handle that case.
        return lambdaQuery().eq(TimeTaskEntity::getEnCode, enCode).list();
    }

    @Override
    public void create(TimeTaskEntity entity) {
        save(entity);
    }

    @Override
    public void update(String id, TimeTaskEntity entity) {
        // The id argument replaces whatever id the entity carries, so the caller's id decides
        // which row changes.
        entity.setId(id);
        updateById(entity);
    }
}
