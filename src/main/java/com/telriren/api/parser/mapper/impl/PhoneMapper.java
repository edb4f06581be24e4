/*
 * Fills a PhoneDatamodel from one values map; the number comes from the "___value" entry and the
 * label from "label", the same "___value" key SupportUploadTypeMapper reads.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.PhoneDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to PhoneDatamodel class.
 */
public class PhoneMapper implements Mapper<PhoneDatamodel> {

    @Override
    public void map(PhoneDatamodel dataModel, HashMap<String, Object> values) {
        dataModel.number = MapperHelper.mapString(values, "___value");
        dataModel.label = MapperHelper.mapString(values, "label");
    }
}
