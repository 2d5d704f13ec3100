/*
 * MyBatis-Plus mapper giving basic CRUD on scheduled task rows through BaseMapper.
 */
package com.zenrelix.system.scheduletask.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.system.scheduletask.entity.TimeTaskEntity;

public interface TimeTaskMapper extends BaseMapper<TimeTaskEntity> {
}
