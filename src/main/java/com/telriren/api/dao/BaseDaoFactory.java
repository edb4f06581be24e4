/*
 * Sends ImageRequest instances through a chain of memory-cache read, network and memory-cache
 * write, all sharing one LruByteCache built from the INMEM_BYTE cache policy. Every other request
 * goes straight to the same NetworkDao instance that the chain uses.
 */
package com.telriren.api.dao;

import com.telriren.api.cache.CacheType;
import com.telriren.api.cache.impl.LruByteCache;
import com.telriren.api.context.TelrirenContext;
import com.telriren.api.request.impl.ImageRequest;
import com.telriren.api.request.infra.BaseRequest;

public class BaseDaoFactory implements DaoFactory {

	private final TelrirenContext mContext;
	private final DaoChain mImageRequestDaoChain;
	protected final Dao mNetworkDao;
	private final LruByteCache mByteCache;

	public BaseDaoFactory(TelrirenContext context) {
		mContext = context;
		mByteCache = new LruByteCache(mContext.getCachePolicyForCacheType(CacheType.INMEM_BYTE));
		mNetworkDao = new NetworkDao(mContext);
		
		mImageRequestDaoChain = new DaoChain();
		mImageRequestDaoChain.addDao(new MemoryCacheReadDao(mContext, mByteCache));
		mImageRequestDaoChain.addDao(mNetworkDao);
		// The write comes after the network step so that fetched bytes get stored. A cache hit
		// completes the request, and the chain then skips both later steps.
		mImageRequestDaoChain.addDao(new MemoryCacheWriteDao(mContext, mByteCache));
	}

	@Override
	public Dao getDaoForRequest(BaseRequest<?> request) {
		if(request instanceof ImageRequest){
			return mImageRequestDaoChain;
		} else {
			return mNetworkDao;
		}
	}

}
