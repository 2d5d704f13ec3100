/*
 * MyBatis-Plus calls this on each insert and update to stamp audit times: an insert sets creation
 * and modification to the same instant, and an update refreshes only the modification time.
 */
package com.zenrelix.common.handler;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;

import java.util.Date;

import org.apache.ibatis.reflection.MetaObject;
import org.springframework.stereotype.Component;

/**
 * 填充实体中标记为自动填充的时间列：创建时间与修改时间
 */
@Component
public class AuditFieldFillHandler implements MetaObjectHandler {

    @Override
    public void insertFill(MetaObject metaObject) {
        Date now = new Date();
        // Values are written by property name and overwrite whatever the caller set, so the entity
        // needs properties named exactly creatorTime and lastModifyTime.
        setFieldValByName("creatorTime", now, metaObject);
        setFieldValByName("lastModifyTime", now, metaObject);
    }

    @Override
    public void updateFill(MetaObject metaObject) {
        setFieldValByName("lastModifyTime", new Date(), metaObject);
    }
}
