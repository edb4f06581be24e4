/*
 * Logout response model adding no fields beyond the inherited success flag and errors.
 */
package com.telriren.api.datamodel;

public class LogoutDatamodel extends BaseDatamodel {
}
