/*
 * Copies the "name" and "vid" string entries of a values map into a LeadformOptionDatamodel,
 * filling the passed model in place; PitchOptionsMapper passes LeadformOptionDatamodel.class to
 * mapCollection for its "leadform_options" map.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.LeadformOptionDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to LeadformOptionDatamodel class.
 */
public class LeadformOptionMapper implements Mapper<LeadformOptionDatamodel> {

    @Override
    public void map(LeadformOptionDatamodel dataModel, HashMap<String, Object> values) {
        dataModel.name = MapperHelper.mapString(values, "name");
        dataModel.vid = MapperHelper.mapString(values, "vid");
    }
}
