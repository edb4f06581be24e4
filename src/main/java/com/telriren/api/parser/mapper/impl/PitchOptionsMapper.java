/*
 * Fills PitchOptionsDatamodel with only its leadform option list: the nested "leadform_options"
 * map is cast and handed to mapCollection with LeadformOptionDatamodel as the item type.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.LeadformOptionDatamodel;
import com.telriren.api.datamodel.PitchOptionsDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to PitchOptionsDatamodel class.
 */
public class PitchOptionsMapper implements Mapper<PitchOptionsDatamodel> {

    @SuppressWarnings("unchecked")
    @Override
    public void map(PitchOptionsDatamodel dataModel, HashMap<String, Object> values) {
        // A missing entry reaches mapCollection as null; a value that is not a HashMap throws
        // ClassCastException here.
        Object aOptions = values.get("leadform_options");
        dataModel.leadform_options = MapperHelper.mapCollection(LeadformOptionDatamodel.class, (HashMap<String, Object>) aOptions);
    }
}
