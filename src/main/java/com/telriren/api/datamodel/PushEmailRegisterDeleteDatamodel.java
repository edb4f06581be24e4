/*
 * Response model for deleting a push email registration, adding no fields to the inherited ones.
 */
package com.telriren.api.datamodel;

public class PushEmailRegisterDeleteDatamodel extends BaseDatamodel {
}
