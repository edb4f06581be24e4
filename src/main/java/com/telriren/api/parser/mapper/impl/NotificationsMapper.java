/*
 * Builds NotificationsDatamodel from a whole notifications response: the entire values map, rather
 * than one nested entry, is handed to mapCollection with NotificationDatamodel as the item type.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.NotificationDatamodel;
import com.telriren.api.datamodel.NotificationsDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to NotificationsDatamodel class.
 */
public class NotificationsMapper implements Mapper<NotificationsDatamodel> {

    @Override
    public void map(NotificationsDatamodel dataModel, HashMap<String, Object> values) {
        dataModel.notificationDatamodels = MapperHelper.mapCollection(NotificationDatamodel.class, values);
    }
}
