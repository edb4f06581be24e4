/*
 * Builds SessionsDatamodel from a whole sessions response: the entire values map, not a nested
 * entry, goes to mapCollection with SessionDatamodel as the item type, whereas SlideMapper does
 * this for its nested "sessions" entry.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.api.datamodel.SessionsDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to SessionsDatamodel class.
 */
public class SessionsMapper implements Mapper<SessionsDatamodel> {

    @Override
    public void map(SessionsDatamodel dataModel, HashMap<String, Object> values) {
        dataModel.sessions = MapperHelper.mapCollection(SessionDatamodel.class, values);
    }
}
