package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.GetSupportUploadTypesDatamodel;
import com.telriren.api.datamodel.GetUploadConfigDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Map upload configuration to data model
 */
public class UploadConfigMapper implements Mapper<GetUploadConfigDatamodel>
{

    @Override
    @SuppressWarnings("unchecked")
    public void map(GetUploadConfigDatamodel datamodel, HashMap<String, Object> map)
    {
        datamodel.upload_hosts = MapperHelper.mapString(map, "upload_hosts");
        // mapCollection builds the array with this element type. The
        // field is null when the key is absent.
        datamodel.supported_upload_types = MapperHelper.mapCollection(GetSupportUploadTypesDatamodel.class, (HashMap<String, Object>) map.get("supported_upload_types"));
    }
}
