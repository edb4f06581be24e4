/*
 * Fills a WhoIsDatamodel from a parsed response map with six location and organization strings,
 * plus latitude and longitude parsed from Strings to Double.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.WhoIsDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Maps whois (location and organization) data to data model
 */
public class WhoIsMapper implements Mapper<WhoIsDatamodel>
{
    @Override
    public void map(WhoIsDatamodel datamodel, HashMap<String, Object> map)
    {
        datamodel.area_code = MapperHelper.mapString(map, "area_code");
        datamodel.city = MapperHelper.mapString(map, "city");
        datamodel.country_code = MapperHelper.mapString(map, "country_code");
        datamodel.organization = MapperHelper.mapString(map, "organization");
        datamodel.region_code = MapperHelper.mapString(map, "region_code");
        datamodel.reverse_domain = MapperHelper.mapString(map, "reverse_domain");
        // The response keys are "lat" and "lng", not the field names; a missing or non-numeric
        // value such as "abc" leaves the coordinate null.
        datamodel.latitude = MapperHelper.mapDouble(map, "lat");
        datamodel.longitude = MapperHelper.mapDouble(map, "lng");
    }
}
