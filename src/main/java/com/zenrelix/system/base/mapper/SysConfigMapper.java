/*
 * MyBatis-Plus mapper with basic CRUD on system configuration rows from BaseMapper.
 */
package com.zenrelix.system.base.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.system.base.entity.SysConfigEntity;

public interface SysConfigMapper extends BaseMapper<SysConfigEntity> {
}
