/*
 * Fills GetSupportUploadTypesDatamodel.type from the "___value" entry of a values map, the same
 * key PhoneMapper uses for its number; the class is named SupportUploadTypeMapper although its
 * model is GetSupportUploadTypesDatamodel.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.GetSupportUploadTypesDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to GetSupportUploadTypesDatamodel class.
 */
public class SupportUploadTypeMapper implements Mapper<GetSupportUploadTypesDatamodel> {

    @Override
    public void map(GetSupportUploadTypesDatamodel dataModel, HashMap<String, Object> values) {
        dataModel.type = MapperHelper.mapString(values, "___value");
    }
}
