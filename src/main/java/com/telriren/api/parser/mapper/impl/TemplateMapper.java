/*
 * Copies a template's "vid" and "name" strings into a TemplateDatamodel; TemplateOwnerMapper
 * passes TemplateDatamodel.class to mapCollection for its nested "templates" map.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.TemplateDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to TemplateDatamodel class.
 */
public class TemplateMapper implements Mapper<TemplateDatamodel> {

    @Override
    public void map(TemplateDatamodel dataModel, HashMap<String, Object> values) {
        dataModel.vid = MapperHelper.mapString(values, "vid");
        dataModel.name = MapperHelper.mapString(values, "name");
    }
}
