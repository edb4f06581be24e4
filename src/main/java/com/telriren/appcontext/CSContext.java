package com.telriren.appcontext;

import android.content.Context;
import android.preference.PreferenceManager;

import com.telriren.api.cache.CachePolicy;
import com.telriren.api.cache.CacheType;
import com.telriren.api.cache.impl.BaseCachePolicy;
import com.telriren.api.context.TelrirenClient;
import com.telriren.api.context.TelrirenContext;
import com.telriren.api.dao.DaoFactory;
import com.telriren.api.debug.CsDebug;
import com.telriren.api.parser.BaseParserFactory;
import com.telriren.api.parser.ParserFactory;
import com.telriren.common.appstate.AppState;
import com.telriren.common.dao.CommonDaoFactory;
import com.telriren.common.dao.greendao.generated.DaoSession;
import com.telriren.common.log.CsLog;

/**
 * The app's settings and services for the API client. The base URL is the debug setting
 * "pref_key_base_url" (DebugPrefActivity), and greenDAO answers the reads it caches.
 */
public class CSContext implements TelrirenContext {

	private static final int MAX_REQUEST_THREADS = 4;

	private final Context mContext;
	private final TelrirenClient mClient;
	private final CachePolicy mCachePolicy = new BaseCachePolicy();
	private final ParserFactory mParserFactory = new BaseParserFactory();
	private final DaoFactory mDaoFactory;

	public CSContext(Context context, AppState appState, DaoSession daoSession) {
		mContext = context;
		mClient = new CSClient(context, appState);
		mDaoFactory = new CommonDaoFactory(this, daoSession);
	}

	@Override
	public TelrirenClient getClient() {
		return mClient;
	}

	@Override
	public CachePolicy getCachePolicyForCacheType(CacheType cacheType) {
		return mCachePolicy;
	}

	@Override
	public ParserFactory getParserFactory() {
		return mParserFactory;
	}

	@Override
	public void log(String tag, String text, Object... formatArgs) {
		CsLog.log(CsDebug.LogLevel.DEBUG, tag, text, formatArgs);
	}

	@Override
	public DaoFactory getDaoFactory() {
		return mDaoFactory;
	}

	@Override
	public String getBaseUrl() {
		return PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString("pref_key_base_url", "https://api.service.example/");
	}

	@Override
	public int getMaxRequestThreads() {
		return MAX_REQUEST_THREADS;
	}
}
