/*
 * Copies a download entry's "local_path" and "url" strings and its "size" long into a
 * SyncDownloadDatamodel; SyncUpdatesMapper passes SyncDownloadDatamodel.class to mapCollection for
 * its "downloads" map.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.SyncDownloadDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to SyncDownloadDatamodel class.
 */
public class SyncDownloadMapper implements Mapper<SyncDownloadDatamodel> {

    @Override
    public void map(SyncDownloadDatamodel dataModel, HashMap<String, Object> values) {
        dataModel.local_path = MapperHelper.mapString(values, "local_path");
        dataModel.url = MapperHelper.mapString(values, "url");
        dataModel.size = MapperHelper.mapLong(values, "size");
    }
}
