/*
 * Response model that adds a raw byte array to the inherited success and error fields.
 */
package com.telriren.api.datamodel;

public class BinaryDatamodel extends BaseDatamodel {
    public byte[] bytes;
}
