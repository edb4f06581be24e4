/*
 * Fills a ViewDatamodel from a parsed response map: the view id, the start and end times parsed
 * from Strings to Long, and a nested slide filled by the SlideMapper taken from MapperFactory.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.api.datamodel.ViewDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperFactory;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Maps views result to data model
 */
public class ViewMapper implements Mapper<ViewDatamodel>
{
    @Override
    @SuppressWarnings("unchecked")
    public void map(ViewDatamodel datamodel, HashMap<String, Object> map)
    {
        datamodel.view_id = MapperHelper.mapString(map, "view_id");
        // mapLong gives null, not zero, when the key is absent or the value is not a numeric
        // String.
        datamodel.start_time = MapperHelper.mapLong(map, "start_time");
        datamodel.end_time = MapperHelper.mapLong(map, "end_time");
        // The slide is mapped without a containsKey check, so the "slide" entry goes to
        // SlideMapper as is.
        datamodel.slide = new SlideDatamodel();
        ((SlideMapper) MapperFactory.getMapper(datamodel.slide)).map(datamodel.slide, (HashMap<String, Object>) map.get("slide"));
    }
}
