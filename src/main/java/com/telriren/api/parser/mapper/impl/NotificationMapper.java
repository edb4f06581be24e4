/*
 * Fills a NotificationDatamodel from one values map: three flat fields come straight from the map,
 * and the "___value" entry is read as a string and then parsed a second time as JSON into a
 * NotificationJsonDatamodel.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.NotificationDatamodel;
import com.telriren.api.datamodel.NotificationJsonDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to NotificationDatamodel class.
 */
public class NotificationMapper implements Mapper<NotificationDatamodel> {

    @Override
    public void map(NotificationDatamodel dataModel, HashMap<String, Object> values) {
        dataModel.created = MapperHelper.mapString(values, "created");
        dataModel.type = MapperHelper.mapString(values, "type");
        dataModel.viewed = MapperHelper.mapBool(values, "viewed");

        // Gson returns null when given a null string and throws JsonSyntaxException on malformed
        // text; a new Gson instance is built on every call.
        String aJson = MapperHelper.mapString(values, "___value");
        Gson aGson = new Gson();
        dataModel.jsonDatamodel = aGson.fromJson(aJson, NotificationJsonDatamodel.class);
    }
}
