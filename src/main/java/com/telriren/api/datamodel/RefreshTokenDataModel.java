/*
 * Serializable token refresh response holding a refresh token and an auth token.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class RefreshTokenDataModel extends BaseDatamodel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String refresh_token;
    public String auth_token;
}
