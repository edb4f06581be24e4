/*
 * Response model holding a single result string alongside the inherited status fields.
 */
package com.telriren.api.datamodel;

public class DoTrialDatamodel extends BaseDatamodel {
    public String result;
}
