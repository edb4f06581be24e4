package com.telriren.api.context;

import com.telriren.api.cache.CachePolicy;
import com.telriren.api.cache.CacheType;
import com.telriren.api.dao.DaoFactory;
import com.telriren.api.parser.ParserFactory;

/**
 * Shared services and settings given to every request. getMaxRequestThreads sizes the pool in
 * TelrirenApi.
 */
public interface TelrirenContext {
	public TelrirenClient getClient();
	public CachePolicy getCachePolicyForCacheType(CacheType cacheType);
	public ParserFactory getParserFactory();
	public void log(String tag, String text, Object... formatArgs);
	public DaoFactory getDaoFactory();
	public String getBaseUrl();
	public int getMaxRequestThreads();
}
