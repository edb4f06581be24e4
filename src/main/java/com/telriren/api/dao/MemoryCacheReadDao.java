/*
 * Looks up the request's key in a byte cache. On a hit with a BinaryDatamodel, it fills the
 * datamodel's bytes, marks it successful and sets COMPLETE, so a DaoChain skips its later steps.
 */
package com.telriren.api.dao;

import com.telriren.api.cache.Cache;
import com.telriren.api.context.TelrirenContext;
import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.api.datamodel.BinaryDatamodel;
import com.telriren.api.debug.CsDebug;
import com.telriren.api.debug.DebugTimer;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestStatus;

public class MemoryCacheReadDao implements Dao {
	
	private final TelrirenContext mContext;
	private final Cache<String, byte[]> mCache;
	
	public MemoryCacheReadDao(TelrirenContext context, Cache<String, byte[]> cache){
		mContext = context;
		mCache = cache;
	}
	
	@Override
	public void execute(BaseRequest<?> request) {
		String key = request.getKey();
		
		// Both read timestamps are recorded even when the lookup misses.
		request.getTimers().addTimestamp(DebugTimer.DebugTimerType.REQUEST_CACHE_START_READ);
		byte[] bytes = mCache.get(key);
		request.getTimers().addTimestamp(DebugTimer.DebugTimerType.REQUEST_CACHE_END_READ);
		
		final BaseDatamodel dm = request.getDatamodel();
		
		// A miss, or a datamodel that isn't binary, changes nothing, so the chain moves on to its
		// next Dao.
		if(bytes != null && dm instanceof BinaryDatamodel){
			((BinaryDatamodel)dm).bytes = bytes;
			dm.success = true;
			request.setStatus(RequestStatus.COMPLETE);
			

			if(CsDebug.DEBUG_REQUESTS) {
				mContext.log(CsDebug.LOG_TAG_API, "MemoryCacheReadDao: result from cache. Length of bytes: %d. Size of cache: %d", bytes.length, mCache.size());
			}
		}
	}
}
