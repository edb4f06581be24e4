/*
 * Fills a UserDatamodel from a parsed response map by copying the email and handing nested parts
 * to other mappers. The pitch options go through the PitchOptionsMapper registered in
 * MapperFactory, and the pitch, template owner and lead lists go through
 * MapperHelper.mapCollection, which looks up one mapper per element.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.LeadDatamodel;
import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.PitchOptionsDatamodel;
import com.telriren.api.datamodel.TemplateOwnerDatamodel;
import com.telriren.api.datamodel.UserDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperFactory;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Maps user details data to datamodel
 */
public class UserMapper implements Mapper<UserDatamodel>
{
    @Override
    @SuppressWarnings("unchecked")
    public void map(UserDatamodel datamodel, HashMap<String, Object> map)
    {
        datamodel.email = MapperHelper.mapString(map, "email");

        // pitch_options is always a new object, even when the key is absent, so callers get an
        // unfilled options model rather than null.
        datamodel.pitch_options = new PitchOptionsDatamodel();
        if(map.containsKey("pitch_options"))
        {
            ((PitchOptionsMapper) MapperFactory.getMapper(datamodel.pitch_options)).map(datamodel.pitch_options, (HashMap<String, Object>) map.get("pitch_options"));
        }
        // Each array is null when its key is absent or has no "___items" list, and has length zero
        // when that list is empty.
        datamodel.pitches = MapperHelper.mapCollection(PitchDatamodel.class, (HashMap<String, Object>) map.get("pitches"));
        datamodel.template_owners = MapperHelper.mapCollection(TemplateOwnerDatamodel.class, (HashMap<String, Object>) map.get("template_owners"));
        datamodel.leads = MapperHelper.mapCollection(LeadDatamodel.class, (HashMap<String, Object>) map.get("leads"));
    }
}
