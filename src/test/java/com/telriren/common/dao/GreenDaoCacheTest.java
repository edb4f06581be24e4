package com.telriren.common.dao;

import static org.junit.Assert.assertEquals;

import com.telriren.api.cache.CachePolicy;
import com.telriren.api.cache.CacheType;
import com.telriren.api.context.TelrirenApi;
import com.telriren.api.context.TelrirenClient;
import com.telriren.api.context.TelrirenContext;
import com.telriren.api.dao.Dao;
import com.telriren.api.dao.DaoChain;
import com.telriren.api.dao.DaoFactory;
import com.telriren.api.datamodel.AddressDatamodel;
import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.PhoneDatamodel;
import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.api.datamodel.ViewerDatamodel;
import com.telriren.api.datamodel.WhoIsDatamodel;
import com.telriren.api.parser.ParserFactory;
import com.telriren.api.request.impl.PitchInfoRequest;
import com.telriren.api.request.impl.decorator.UpdateRequestDecorator;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.common.appstate.Registry;
import com.telriren.common.dao.greendao.generated.DaoMaster;
import com.telriren.common.dao.greendao.wrapper.BaseGreenDaoWrapper;
import com.telriren.common.dao.greendao.wrapper.PitchGreenDaoWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A pitch read goes to the network once, is written into SQLite by the update dao, and the next
 * read is answered from SQLite by the read dao, relations included.
 */
@RunWith(RobolectricTestRunner.class)
public class GreenDaoCacheTest {

	private int mNetworkReads;

	/** Stands in for the network: each read answers the pitch with the read's number in it. */
	private final Dao mNetwork = new Dao() {
		@Override
		public void execute(BaseRequest<?> request) {
			mNetworkReads++;
			PitchDatamodel pitch = (PitchDatamodel) request.getDatamodel();
			pitch.success = true;
			pitch.pitch_id = "p1";
			pitch.company = "Acme " + mNetworkReads;
			DeckDatamodel deck = new DeckDatamodel();
			deck.vid = "d1";
			deck.name = "Intro";
			deck.slides = new SlideDatamodel[] {slide("s2"), slide("s1")};
			pitch.decks = new DeckDatamodel[] {deck};
			ViewerDatamodel viewer = new ViewerDatamodel();
			viewer.viewer_id = "v1";
			viewer.name = "Ann";
			viewer.whois = new WhoIsDatamodel();
			viewer.whois.city = "Oslo";
			viewer.whois.latitude = 59.9;
			viewer.address = new AddressDatamodel();
			viewer.address.street = "Main St";
			viewer.phones = new PhoneDatamodel[] {new PhoneDatamodel()};
			viewer.phones[0].number = "555-0100";
			viewer.sessions = new SessionDatamodel[] {new SessionDatamodel()};
			viewer.sessions[0].session_id = "x1";
			viewer.sessions[0].slides_count = 2;
			pitch.viewers = new ViewerDatamodel[] {viewer};
		}
	};

	private static SlideDatamodel slide(String code) {
		SlideDatamodel slide = new SlideDatamodel();
		slide.code = code;
		slide.width = 1024;
		return slide;
	}

	@Test
	public void secondPitchReadIsAnsweredFromSQLite() {
		Registry.sGreenDaoSession = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(),
				null, null).getWritableDatabase()).newSession();
		BaseGreenDaoWrapper.init(Registry.sGreenDaoSession);
		PitchGreenDaoWrapper wrapper = new PitchGreenDaoWrapper(Registry.sGreenDaoSession);
		// As CommonDaoFactory joins them; the background refresh that a cache hit starts goes nowhere.
		final DaoChain readChain = new DaoChain();
		readChain.addDao(new GreenDaoReadDao(null, wrapper));
		readChain.addDao(new GreenDaoUpdateDao(mNetwork, wrapper));
		Registry.sApi = new TelrirenApi(context(new DaoFactory() {
			@Override
			public Dao getDaoForRequest(BaseRequest<?> request) {
				return request instanceof UpdateRequestDecorator ? new DaoChain() : readChain;
			}
		}));

		Registry.sApi.runRequestSynch(null, new PitchInfoRequest("p1"));
		PitchInfoRequest cached = new PitchInfoRequest("p1");
		Registry.sApi.runRequestSynch(null, cached);

		PitchDatamodel pitch = cached.getDatamodel();
		assertEquals(1, mNetworkReads);
		assertEquals("Acme 1", pitch.company);
		assertEquals("Intro", pitch.decks[0].name);
		assertEquals("s2", pitch.decks[0].slides[0].code);
		assertEquals("s1", pitch.decks[0].slides[1].code);
		assertEquals(Integer.valueOf(1024), pitch.decks[0].slides[1].width);
		ViewerDatamodel viewer = pitch.viewers[0];
		assertEquals("Ann", viewer.name);
		assertEquals("Oslo", viewer.whois.city);
		assertEquals(59.9, viewer.whois.latitude, 0);
		assertEquals("Main St", viewer.address.street);
		assertEquals("555-0100", viewer.phones[0].number);
		assertEquals(Integer.valueOf(2), viewer.sessions[0].slides_count);
	}

	private static TelrirenContext context(final DaoFactory daoFactory) {
		return new TelrirenContext() {
			public TelrirenClient getClient() { return null; }
			public CachePolicy getCachePolicyForCacheType(CacheType cacheType) { return null; }
			public ParserFactory getParserFactory() { return null; }
			public void log(String tag, String text, Object... formatArgs) { }
			public DaoFactory getDaoFactory() { return daoFactory; }
			public String getBaseUrl() { return null; }
			public int getMaxRequestThreads() { return 1; }
		};
	}
}
