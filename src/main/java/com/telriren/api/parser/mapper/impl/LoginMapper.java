/*
 * Fills a LoginDatamodel in place from one login values map: eight string fields and one boolean
 * are read through MapperHelper, then the nested "features" entry goes to mapCollection with
 * FeatureDatamodel as the item type.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.FeatureDatamodel;
import com.telriren.api.datamodel.LoginDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to LoginDatamodel class.
 */
public class LoginMapper implements Mapper<LoginDatamodel> {

    @SuppressWarnings("unchecked")
    @Override
    public void map(LoginDatamodel dataModel, HashMap<String, Object> values) {
        // The token is read from the hyphenated key "auth-token", while every other key here uses
        // underscores, so a response sending "auth_token" would not match this lookup.
        dataModel.auth_token = MapperHelper.mapString(values, "auth-token");
        dataModel.live_link = MapperHelper.mapString(values, "live_link");
        dataModel.has_bookmarks = MapperHelper.mapBool(values, "has_bookmarks");
        dataModel.user_name = MapperHelper.mapString(values, "user_name");
        dataModel.first_name = MapperHelper.mapString(values, "first_name");
        dataModel.last_name = MapperHelper.mapString(values, "last_name");
        dataModel.phone = MapperHelper.mapString(values, "phone");
        dataModel.team_name = MapperHelper.mapString(values, "team_name");
        dataModel.refresh_token = MapperHelper.mapString(values, "refresh_token");
        // get returns null when "features" is absent, and the cast below passes that null on to
        // mapCollection; a present value that is not a HashMap throws ClassCastException.
        Object aFeatures = values.get("features");
        dataModel.features = MapperHelper.mapCollection(FeatureDatamodel.class, (HashMap<String, Object>) aFeatures);
    }
}
