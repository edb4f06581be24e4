/*
 * Fills a SyncUpdatesDatamodel from one sync response: the "batchID" string and the "total_size"
 * long, then the nested "downloads" and "deletes" maps turned by mapCollection into download and
 * delete item collections.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.SyncDeleteDatamodel;
import com.telriren.api.datamodel.SyncDownloadDatamodel;
import com.telriren.api.datamodel.SyncUpdatesDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to SyncUpdatesDatamodel class.
 */
public class SyncUpdatesMapper implements Mapper<SyncUpdatesDatamodel> {

    @SuppressWarnings("unchecked")
    @Override
    public void map(SyncUpdatesDatamodel dataModel, HashMap<String, Object> values) {
        dataModel.batch_id = MapperHelper.mapString(values, "batchID");
        dataModel.total_size = MapperHelper.mapLong(values, "total_size");
        // Each nested entry is cast inline; an absent key reaches mapCollection as null, and a
        // value that is not a HashMap throws ClassCastException, so a failure on "downloads"
        // leaves deletes unassigned while batch_id and total_size are already set.
        dataModel.downloads = MapperHelper.mapCollection(SyncDownloadDatamodel.class, (HashMap<String, Object>) values.get("downloads"));
        dataModel.deletes = MapperHelper.mapCollection(SyncDeleteDatamodel.class, (HashMap<String, Object>) values.get("deletes"));
    }
}
