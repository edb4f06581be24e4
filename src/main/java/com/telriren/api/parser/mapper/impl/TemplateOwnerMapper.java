/*
 * Fills a TemplateOwnerDatamodel with the owner's "vid" and "name" strings, then turns the nested
 * "templates" map into TemplateDatamodel items through mapCollection.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.TemplateDatamodel;
import com.telriren.api.datamodel.TemplateOwnerDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to TemplateOwnerDatamodel class.
 */
public class TemplateOwnerMapper implements Mapper<TemplateOwnerDatamodel> {

    @SuppressWarnings("unchecked")
    @Override
    public void map(TemplateOwnerDatamodel dataModel, HashMap<String, Object> values) {
        dataModel.vid = MapperHelper.mapString(values, "vid");
        dataModel.name = MapperHelper.mapString(values, "name");

        // A missing "templates" entry reaches mapCollection as null; a value that is not a HashMap
        // throws ClassCastException after vid and name are already set.
        Object aTemplates = values.get("templates");
        dataModel.templates = MapperHelper.mapCollection(TemplateDatamodel.class, (HashMap<String, Object>) aTemplates);
    }
}
