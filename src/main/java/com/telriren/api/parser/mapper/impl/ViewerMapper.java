/*
 * Fills a ViewerDatamodel from a parsed response map. Scalar contact fields are copied by key and
 * the name is then trimmed of a trailing bracketed part. The whois and address models are always
 * created and are filled only when their keys exist, through mappers from MapperFactory. Phones,
 * alerts and sessions become arrays through MapperHelper.mapCollection.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.AddressDatamodel;
import com.telriren.api.datamodel.AlertDatamodel;
import com.telriren.api.datamodel.PhoneDatamodel;
import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.api.datamodel.ViewerDatamodel;
import com.telriren.api.datamodel.WhoIsDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperFactory;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Maps viewer data to data model
 */
public class ViewerMapper implements Mapper<ViewerDatamodel>
{
    @Override
    @SuppressWarnings("unchecked")
    public void map(ViewerDatamodel datamodel, HashMap<String, Object> map)
    {
        datamodel.viewer_id = MapperHelper.mapString(map, "viewer_id");
        datamodel.name = MapperHelper.mapString(map, "name");
        datamodel.primaryemail = MapperHelper.mapString(map, "primaryemail");
        datamodel.primaryphone = MapperHelper.mapString(map, "primaryphone");
        datamodel.timezone = MapperHelper.mapString(map, "timezone");
        // last_activity and num_employees are parsed from Strings, and a missing or non-numeric
        // value such as "abc" leaves them null.
        datamodel.last_activity = MapperHelper.mapLong(map, "last_activity");
        datamodel.title = MapperHelper.mapString(map, "title");
        datamodel.industry = MapperHelper.mapString(map, "industry");
        datamodel.website = MapperHelper.mapString(map, "website");
        datamodel.num_employees = MapperHelper.mapInt(map, "num_employees");
        datamodel.birthday = MapperHelper.mapString(map, "birthday");
        // Strips a trailing " <...>" suffix, e.g. "Name <address>" becomes "Name". A null
        // name is left as null.
        if(datamodel.name != null)
        {
            // Because .* is greedy, the match starts at the first " <" whose remaining text ends
            // in ">": "A <b> <c>" becomes "A", while "A <b> c" is left unchanged.
            datamodel.name = datamodel.name.replaceAll(" \\<.*\\>$","");
        }

        // whois and address are never null after map; when their keys are missing, their fields
        // stay as the new objects had them.
        datamodel.whois = new WhoIsDatamodel();
        if(map.containsKey("whois"))
        {
            ((WhoIsMapper) MapperFactory.getMapper(datamodel.whois)).map(datamodel.whois, (HashMap<String, Object>) map.get("whois"));
        }

        datamodel.address = new AddressDatamodel();
        if(map.containsKey("address"))
        {
            ((AddressMapper) MapperFactory.getMapper(datamodel.address)).map(datamodel.address, (HashMap<String, Object>) map.get("address"));
        }

        // Each array is null when its key is absent or has no "___items" list, and has length zero
        // when that list is empty.
        datamodel.phones = MapperHelper.mapCollection(PhoneDatamodel.class, (HashMap<String, Object>) map.get("phones"));
        datamodel.alerts = MapperHelper.mapCollection(AlertDatamodel.class, (HashMap<String, Object>) map.get("alerts"));
        datamodel.sessions = MapperHelper.mapCollection(SessionDatamodel.class, (HashMap<String, Object>) map.get("sessions"));
    }
}
