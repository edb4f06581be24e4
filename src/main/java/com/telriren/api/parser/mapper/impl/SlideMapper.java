/*
 * Fills a SlideDatamodel from one slide values map: a code string, four int dimensions, two image
 * links, and two nested maps turned by mapCollection into alert and session collections.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.AlertDatamodel;
import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to SlideDatamodel class.
 */
public class SlideMapper implements Mapper<SlideDatamodel> {

    @SuppressWarnings("unchecked")
    @Override
    public void map(SlideDatamodel dataModel, HashMap<String, Object> values) {
        dataModel.code = MapperHelper.mapString(values, "code");
        dataModel.width = MapperHelper.mapInt(values, "width");
        dataModel.height = MapperHelper.mapInt(values, "height");
        dataModel.full_width = MapperHelper.mapInt(values, "full_width");
        dataModel.full_height = MapperHelper.mapInt(values, "full_height");
        // The URL keys are camelCase, "imageUrl" and "thumbnailUrl", while the fields are
        // image_url and thumb_url.
        dataModel.image_url = MapperHelper.mapString(values, "imageUrl");
        dataModel.thumb_url = MapperHelper.mapString(values, "thumbnailUrl");
        // A missing "alerts" or "sessions" entry passes null through its cast; any value that is
        // not a HashMap throws ClassCastException.
        Object aAlerts = values.get("alerts");
        dataModel.alerts = MapperHelper.mapCollection(AlertDatamodel.class, (HashMap<String, Object>) aAlerts);
        Object aSessions = values.get("sessions");
        dataModel.sessions = MapperHelper.mapCollection(SessionDatamodel.class, (HashMap<String, Object>) aSessions);
    }
}
