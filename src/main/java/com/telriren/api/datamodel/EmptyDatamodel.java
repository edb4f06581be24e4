/*
 * Response model adding no fields, so only the inherited success flag and errors apply.
 */
package com.telriren.api.datamodel;

public class EmptyDatamodel extends BaseDatamodel {
}
