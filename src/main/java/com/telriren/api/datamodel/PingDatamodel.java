package com.telriren.api.datamodel;

/**
 * Ping does not return any data, so the parse ignores the received JSON.
 */
public class PingDatamodel extends BaseDatamodel {
}
