/*
 * Exposes the generic MyBatis-Plus CRUD operations for AiDemoEntity rows through BaseMapper.
 */
package com.zenrelix.ai.demo.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.ai.demo.entity.AiDemoEntity;

public interface AiDemoMapper extends BaseMapper<AiDemoEntity> {
}
