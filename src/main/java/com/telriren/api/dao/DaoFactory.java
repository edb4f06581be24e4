package com.telriren.api.dao;

import com.telriren.api.request.infra.BaseRequest;

/**
 * Picks the Dao for a request; TelrirenApi calls it once while setting up each request.
 */
public interface DaoFactory {
	public Dao getDaoForRequest(BaseRequest<?> request);
}
