/*
 * Fills a PitchDatamodel from one pitch values map in order: eight string fields, two long and two
 * int fields, six booleans, and finally three nested maps turned by mapCollection into deck, user
 * and viewer collections. Several keys differ from the field names they fill, so matching against
 * server output must go by the key strings, not the fields.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.UserDatamodel;
import com.telriren.api.datamodel.ViewerDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to PitchDatamodel class.
 */
public class PitchMapper implements Mapper<PitchDatamodel> {

    @SuppressWarnings("unchecked")
    @Override
    public void map(PitchDatamodel dataModel, HashMap<String, Object> values) {
        dataModel.copypaste_link = MapperHelper.mapString(values, "copypaste_link");
        dataModel.company = MapperHelper.mapString(values, "company");
        dataModel.download = MapperHelper.mapString(values, "download");
        dataModel.leadform_name = MapperHelper.mapString(values, "leadform_name");
        // This field is filled from "leadformID", not from a key named "leadform_vid".
        dataModel.leadform_vid = MapperHelper.mapString(values, "leadformID");
        dataModel.pitch_id = MapperHelper.mapString(values, "pitch_id");
        dataModel.recipient = MapperHelper.mapString(values, "recipient");
        dataModel.source = MapperHelper.mapString(values, "source");
        dataModel.creation = MapperHelper.mapLong(values, "creation");
        dataModel.last_activity = MapperHelper.mapLong(values, "last_activity");
        // The key is "expire_days" while the field is expired_days.
        dataModel.expired_days = MapperHelper.mapInt(values, "expire_days");
        dataModel.num_viewers = MapperHelper.mapInt(values, "num_viewers");
        dataModel.get_feedback = MapperHelper.mapBool(values, "get_feedback");
        dataModel.is_read = MapperHelper.mapBool(values, "is_read");
        dataModel.push_alerts = MapperHelper.mapBool(values, "push_alerts");
        dataModel.no_forwards = MapperHelper.mapBool(values, "no_forwards");
        dataModel.view_alerts = MapperHelper.mapBool(values, "view_alerts");
        dataModel.disabled = MapperHelper.mapBool(values, "disabled");
        // Each nested entry is cast to HashMap; a missing key gives null through the cast, while
        // any other value type throws ClassCastException before mapCollection runs and leaves
        // later collections unset.
        Object aDecks = values.get("decks");
        dataModel.decks = MapperHelper.mapCollection(DeckDatamodel.class, (HashMap<String, Object>) aDecks);
        Object aUsers = values.get("users");
        dataModel.users = MapperHelper.mapCollection(UserDatamodel.class, (HashMap<String, Object>) aUsers);
        Object aViewers = values.get("viewers");
        // viewers is cast to the raw HashMap type instead of HashMap<String, Object>;
        // mapCollection receives the same map object either way.
        dataModel.viewers = MapperHelper.mapCollection(ViewerDatamodel.class, (HashMap) aViewers);
    }
}
