/*
 * Fills an UploadDatamodel from a parsed response map. It copies seven string fields by key, then
 * derives success from the copied error field, so the copies must run before that check.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.UploadDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Maps upload result to data model
 */
public class UploadMapper implements Mapper<UploadDatamodel>
{
    @Override
    public void map(UploadDatamodel datamodel, HashMap<String, Object> map)
    {
        datamodel.deck_body = MapperHelper.mapString(map, "deck_body");
        datamodel.uploadVID = MapperHelper.mapString(map, "uploadVID");
        datamodel.status = MapperHelper.mapString(map, "status");
        datamodel.percent_float = MapperHelper.mapString(map, "percent_float");
        datamodel.error = MapperHelper.mapString(map, "error");
        datamodel.deckVID = MapperHelper.mapString(map, "deckVID");
        datamodel.deck_name = MapperHelper.mapString(map, "deck_name");

        // Only the exact string "false" sets success; a missing error key, a null or any other
        // text such as "true" leaves success as it was before map ran.
        if("false".equals(datamodel.error))
        {
            datamodel.success = true;
        }
    }
}
