/*
 * Stores the bytes of a request's BinaryDatamodel in a byte cache under the request's key and
 * records timestamps around the write. Nothing is stored, and no timestamps are taken, when the
 * datamodel or its bytes are null.
 */
package com.telriren.api.dao;

import com.telriren.api.cache.Cache;
import com.telriren.api.context.TelrirenContext;
import com.telriren.api.datamodel.BinaryDatamodel;
import com.telriren.api.debug.CsDebug;
import com.telriren.api.debug.DebugTimer;
import com.telriren.api.request.infra.BaseRequest;

public class MemoryCacheWriteDao implements Dao {
	
	private final TelrirenContext mContext;
	private final Cache<String, byte[]> mCache;
	
	public MemoryCacheWriteDao(TelrirenContext context, Cache<String, byte[]> cache){
		mContext = context;
		mCache = cache;
	}
	
	@Override
	public void execute(BaseRequest<?> request) {
		String key = request.getKey();
		
		// The cast throws ClassCastException for any non-binary datamodel, so this Dao only suits
		// requests whose datamodel is a BinaryDatamodel.
		BinaryDatamodel dm = (BinaryDatamodel) request.getDatamodel();
		if(dm != null){
			if(dm.bytes != null){
				request.getTimers().addTimestamp(DebugTimer.DebugTimerType.REQUEST_CACHE_START_WRITE);
				mCache.put(key, dm.bytes);
				request.getTimers().addTimestamp(DebugTimer.DebugTimerType.REQUEST_CACHE_END_WRITE);
				
				if(CsDebug.DEBUG_REQUESTS)
					mContext.log(CsDebug.LOG_TAG_API, "MemoryCacheWriteDao: adding to cache. key: %s, byte len: %d", key, dm.bytes.length);
			}
		} 
	}
}
