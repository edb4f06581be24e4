/*
 * Reads the single integer entry "unread_count" into NotificationUnreadCountDataModel.unreadCount;
 * the key is snake_case while the field is camelCase, so the two names must be matched by hand
 * when either changes.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.NotificationUnreadCountDataModel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to NotificationUnreadCountDataModel class.
 */
public class NotificationUnreadCountMapper implements Mapper<NotificationUnreadCountDataModel> {

    @Override
    public void map(NotificationUnreadCountDataModel dataModel, HashMap<String, Object> values) {
        dataModel.unreadCount = MapperHelper.mapInt(values, "unread_count");
    }
}
