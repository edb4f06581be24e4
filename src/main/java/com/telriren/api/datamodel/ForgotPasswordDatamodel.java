package com.telriren.api.datamodel;

/**
 * ForgotPassword does not return any data, so the parse ignores the received JSON.
 */
public class ForgotPasswordDatamodel extends BaseDatamodel {
}
