/*
 * Scheduled task service: the inherited IService operations plus lookup by code, insert, and
 * update of the row named by an id.
 */
package com.zenrelix.system.scheduletask.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.system.scheduletask.entity.TimeTaskEntity;

import java.util.List;

public interface TimetaskService extends IService<TimeTaskEntity> {

    List<TimeTaskEntity> getListByEncode(String enCode);

    void create(TimeTaskEntity entity);

    void update(String id, TimeTaskEntity entity);
}
