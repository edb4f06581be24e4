/*
 * Copies the "subject" and "message" string entries of a values map into a QuicksendDatamodel, the
 * same pair of keys TemplateInfoMapper reads next to its deck collection.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.QuicksendDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to QuicksendDatamodel class.
 */
public class QuicksendMapper implements Mapper<QuicksendDatamodel> {

    @Override
    public void map(QuicksendDatamodel dataModel, HashMap<String, Object> values) {
        dataModel.subject = MapperHelper.mapString(values, "subject");
        dataModel.message = MapperHelper.mapString(values, "message");
    }
}
