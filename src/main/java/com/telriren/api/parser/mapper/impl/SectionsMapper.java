/*
 * Builds SectionsDatamodel from a whole sections response by passing the entire values map, not a
 * nested entry, to mapCollection with SectionDatamodel as the item type.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.SectionDatamodel;
import com.telriren.api.datamodel.SectionsDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to SectionsDatamodel class.
 */
public class SectionsMapper implements Mapper<SectionsDatamodel> {

    @Override
    public void map(SectionsDatamodel dataModel, HashMap<String, Object> values) {
        dataModel.sections = MapperHelper.mapCollection(SectionDatamodel.class, values);
    }
}
