/*
 * Copies the one "body" string from a parsed response map onto a TransformDatamodel; the field is
 * null when the key is missing or its value is not a String.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.TransformDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Maps deck transformation result to data model
 */
public class TransformMapper implements Mapper<TransformDatamodel>
{
    @Override
    public void map(TransformDatamodel datamodel, HashMap<String, Object> map)
    {
        datamodel.body = MapperHelper.mapString(map, "body");
    }
}
