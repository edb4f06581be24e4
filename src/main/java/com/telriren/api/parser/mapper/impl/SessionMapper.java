/*
 * Fills a SessionDatamodel from one session values map: the id, the start time as a long, two int
 * slide counters and a viewing flag, then the nested "views" map turned by mapCollection into
 * ViewDatamodel items.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.api.datamodel.ViewDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to SessionDatamodel class.
 */
public class SessionMapper implements Mapper<SessionDatamodel> {

    @SuppressWarnings("unchecked")
    @Override
    public void map(SessionDatamodel dataModel, HashMap<String, Object> values) {
        dataModel.session_id = MapperHelper.mapString(values, "session_id");
        dataModel.session_start_time = MapperHelper.mapLong(values, "session_start_time");
        dataModel.slides_count = MapperHelper.mapInt(values, "slides_count");
        dataModel.slides_duration = MapperHelper.mapInt(values, "slides_duration");
        dataModel.viewing_now = MapperHelper.mapBool(values, "viewing_now");
        // An absent "views" passes null through the cast to mapCollection; a value of another type
        // throws ClassCastException after the flat fields are already set.
        Object aViews = values.get("views");
        dataModel.views = MapperHelper.mapCollection(ViewDatamodel.class, (HashMap<String, Object>) aViews);
    }
}
