/*
 * Common interface for request handlers, including DaoChain, which runs several in order.
 */
package com.telriren.api.dao;

import com.telriren.api.request.infra.BaseRequest;

public interface Dao {

	public void execute(BaseRequest<?> request);
}
