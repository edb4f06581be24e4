/*
 * One sync batch: a batch_id, a total size, and arrays of download and delete entries.
 */
package com.telriren.api.datamodel;

public class SyncUpdatesDatamodel extends BaseDatamodel {
	public long total_size;
	public String batch_id;
	public SyncDownloadDatamodel[] downloads;
	public SyncDeleteDatamodel[] deletes;
}
