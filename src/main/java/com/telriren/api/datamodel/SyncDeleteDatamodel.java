/*
 * One sync deletion entry naming a change_id and a local path.
 */
package com.telriren.api.datamodel;

public class SyncDeleteDatamodel extends BaseDatamodel {
	public String change_id;
	public String local_path;
}
