/*
 * One sync download entry: a local path, a source URL, and a size held as a primitive long.
 */
package com.telriren.api.datamodel;

public class SyncDownloadDatamodel extends BaseDatamodel {
	public String local_path;
	public String url;
	public long size;
}
