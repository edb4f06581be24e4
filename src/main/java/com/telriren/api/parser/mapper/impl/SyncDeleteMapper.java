/*
 * Copies a delete entry's "local_path" and "changeID" strings into a SyncDeleteDatamodel;
 * SyncUpdatesMapper passes SyncDeleteDatamodel.class to mapCollection for its "deletes" map.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.SyncDeleteDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to SyncDeleteDatamodel class.
 */
public class SyncDeleteMapper implements Mapper<SyncDeleteDatamodel> {

    @Override
    public void map(SyncDeleteDatamodel dataModel, HashMap<String, Object> values) {
        dataModel.local_path = MapperHelper.mapString(values, "local_path");
        // The key is camelCase "changeID" though the field is change_id.
        dataModel.change_id = MapperHelper.mapString(values, "changeID");
    }
}
