/*
 * Routes each request to the object that serves it, choosing by whether the request is an
 * UpdateRequestDecorator and by the exact runtime class of its datamodel. The constructor builds
 * one greenDAO wrapper per datamodel type over the given DaoSession. It wraps each in a
 * GreenDaoUpdateDao that pairs the inherited network dao with a local write. It then builds, for
 * each type, a DaoChain of a local read dao followed by that same update dao. getDaoForRequest
 * only looks these up, and a type with no entry in the read table falls back to the base factory.
 */
package com.telriren.common.dao;

import com.telriren.api.context.TelrirenContext;
import com.telriren.api.dao.BaseDaoFactory;
import com.telriren.api.dao.Dao;
import com.telriren.api.dao.DaoChain;
import com.telriren.api.datamodel.AddressDatamodel;
import com.telriren.api.datamodel.AlertDatamodel;
import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.LeadDatamodel;
import com.telriren.api.datamodel.PhoneDatamodel;
import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.api.datamodel.SessionsDatamodel;
import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.api.datamodel.UserDatamodel;
import com.telriren.api.datamodel.ViewDatamodel;
import com.telriren.api.datamodel.ViewerDatamodel;
import com.telriren.api.datamodel.WhoIsDatamodel;
import com.telriren.api.request.impl.decorator.UpdateRequestDecorator;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.common.dao.greendao.generated.DaoSession;
import com.telriren.common.dao.greendao.wrapper.AddressGreenDaoWrapper;
import com.telriren.common.dao.greendao.wrapper.AlertGreenDaoWrapper;
import com.telriren.common.dao.greendao.wrapper.DeckGreenDaoWrapper;
import com.telriren.common.dao.greendao.wrapper.LeadGreenDaoWrapper;
import com.telriren.common.dao.greendao.wrapper.PhoneGreenDaoWrapper;
import com.telriren.common.dao.greendao.wrapper.PitchGreenDaoWrapper;
import com.telriren.common.dao.greendao.wrapper.SessionGreenDaoWrapper;
import com.telriren.common.dao.greendao.wrapper.SessionsGreenDaoWrapper;
import com.telriren.common.dao.greendao.wrapper.SlideGreenDaoWrapper;
import com.telriren.common.dao.greendao.wrapper.UserGreenDaoWrapper;
import com.telriren.common.dao.greendao.wrapper.ViewGreenDaoWrapper;
import com.telriren.common.dao.greendao.wrapper.ViewerGreenDaoWrapper;
import com.telriren.common.dao.greendao.wrapper.WhoisGreenDaoWrapper;

import java.util.HashMap;

/**
 * Both tables are filled only in the constructor and only read afterwards, so every lookup sees
 * the same thirteen entries per table.
 */
public class CommonDaoFactory extends BaseDaoFactory {

	/**
	 * Holds the dao for update requests, keyed by datamodel class; a class missing here makes
	 * getDaoForRequest throw instead of falling back.
	 */
	private final HashMap<Class<?>,Dao> mUpdateDaoMap = new HashMap<Class<?>,Dao>();
    /**
     * Holds the dao for non-update requests, keyed by datamodel class; each value is a DaoChain,
     * and a class missing here falls back to BaseDaoFactory.
     */
    private final HashMap<Class<?>,Dao> mReadDaoMap = new HashMap<Class<?>,Dao>();

	/**
	 * mNetworkDao, used below, is inherited from BaseDaoFactory and read only after super(context)
	 * returns, so whatever value the base constructor leaves there is what every GreenDaoUpdateDao
	 * receives.
	 */
	public CommonDaoFactory(TelrirenContext context, DaoSession session) {
		super(context);

		// All wrappers share the one DaoSession passed in, and each wrapper object is reused by
		// both the update dao and the read dao of its type, so reads and writes for a type go
		// through the same instance.
		AlertGreenDaoWrapper alertGreenDaoWrapper = new AlertGreenDaoWrapper(session);
		DeckGreenDaoWrapper deckGreenDaoWrapper = new DeckGreenDaoWrapper(session);
		PitchGreenDaoWrapper pitchGreenDaoWrapper = new PitchGreenDaoWrapper(session);
		SessionGreenDaoWrapper sessionGreenDaoWrapper = new SessionGreenDaoWrapper(session);
		SlideGreenDaoWrapper slideGreenDaoWrapper = new SlideGreenDaoWrapper(session);
		UserGreenDaoWrapper userGreenDaoWrapper = new UserGreenDaoWrapper(session);
		ViewGreenDaoWrapper viewGreenDaoWrapper = new ViewGreenDaoWrapper(session);
		ViewerGreenDaoWrapper viewerGreenDaoWrapper = new ViewerGreenDaoWrapper(session);
		WhoisGreenDaoWrapper whoisGreenDaoWrapper = new WhoisGreenDaoWrapper(session);
        SessionsGreenDaoWrapper sessionsGreenDaoWrapper = new SessionsGreenDaoWrapper(session);
        LeadGreenDaoWrapper leadGreenDaoWrapper = new LeadGreenDaoWrapper(session);
		AddressGreenDaoWrapper addressGreenDaoWrapper = new AddressGreenDaoWrapper(session);
		PhoneGreenDaoWrapper phoneGreenDaoWrapper =new PhoneGreenDaoWrapper(session);
		
		
		// Each update dao forwards the request to the network dao and then writes the result
		// locally; the same instance is stored in the update table and appended to the type's read
		// chain below.
		GreenDaoUpdateDao alertUpdateDao = new GreenDaoUpdateDao(mNetworkDao, alertGreenDaoWrapper);
		GreenDaoUpdateDao deckUpdateDao = new GreenDaoUpdateDao(mNetworkDao, deckGreenDaoWrapper);
		GreenDaoUpdateDao pitchUpdateDao = new GreenDaoUpdateDao(mNetworkDao, pitchGreenDaoWrapper);
		GreenDaoUpdateDao sessionUpdateDao = new GreenDaoUpdateDao(mNetworkDao, sessionGreenDaoWrapper);
		GreenDaoUpdateDao slideUpdateDao = new GreenDaoUpdateDao(mNetworkDao, slideGreenDaoWrapper);
		GreenDaoUpdateDao userUpdateDao = new GreenDaoUpdateDao(mNetworkDao, userGreenDaoWrapper);
		GreenDaoUpdateDao viewUpdateDao = new GreenDaoUpdateDao(mNetworkDao, viewGreenDaoWrapper);
		GreenDaoUpdateDao viewerUpdateDao = new GreenDaoUpdateDao(mNetworkDao, viewerGreenDaoWrapper);
		GreenDaoUpdateDao whoisUpdateDao = new GreenDaoUpdateDao(mNetworkDao, whoisGreenDaoWrapper);
		GreenDaoUpdateDao sessionsUpdateDao = new GreenDaoUpdateDao(mNetworkDao, sessionsGreenDaoWrapper);
		GreenDaoUpdateDao leadsUpdateDao = new GreenDaoUpdateDao(mNetworkDao, leadGreenDaoWrapper);
		GreenDaoUpdateDao addressUpdateDao = new GreenDaoUpdateDao(mNetworkDao, addressGreenDaoWrapper);
		GreenDaoUpdateDao phoneUpdateDao = new GreenDaoUpdateDao(mNetworkDao, phoneGreenDaoWrapper);
		
		// The keys are the datamodel classes themselves and lookup uses getClass(), so a subclass
		// of any of these datamodels finds no entry.
		mUpdateDaoMap.put(AlertDatamodel.class, alertUpdateDao);
		mUpdateDaoMap.put(DeckDatamodel.class, deckUpdateDao);
		mUpdateDaoMap.put(PitchDatamodel.class, pitchUpdateDao);
		mUpdateDaoMap.put(SessionDatamodel.class, sessionUpdateDao);
		mUpdateDaoMap.put(SlideDatamodel.class, slideUpdateDao);
		mUpdateDaoMap.put(UserDatamodel.class, userUpdateDao);
		mUpdateDaoMap.put(ViewDatamodel.class, viewUpdateDao);
		mUpdateDaoMap.put(ViewerDatamodel.class, viewerUpdateDao);
		mUpdateDaoMap.put(WhoIsDatamodel.class, whoisUpdateDao);
        mUpdateDaoMap.put(SessionsDatamodel.class, sessionsUpdateDao);
        mUpdateDaoMap.put(LeadDatamodel.class, leadsUpdateDao);
		mUpdateDaoMap.put(AddressDatamodel.class, addressUpdateDao);
		mUpdateDaoMap.put(PhoneDatamodel.class, phoneUpdateDao);

        {
            // Each block adds the local read dao first and the update dao second; the block scope
            // lets the same local name, alertReadDaoChain, be reused for several types.
            DaoChain alertReadDaoChain = new DaoChain();
            alertReadDaoChain.addDao(new GreenDaoReadDao(context, alertGreenDaoWrapper));
            alertReadDaoChain.addDao(alertUpdateDao);
			mReadDaoMap.put(AlertDatamodel.class, alertReadDaoChain);
        }

        {
            DaoChain alertReadDaoChain = new DaoChain();
            alertReadDaoChain.addDao(new GreenDaoReadDao(context, deckGreenDaoWrapper));
            alertReadDaoChain.addDao(deckUpdateDao);
			mReadDaoMap.put(DeckDatamodel.class, alertReadDaoChain);
        }

        {
            DaoChain alertReadDaoChain = new DaoChain();
            alertReadDaoChain.addDao(new GreenDaoReadDao(context, pitchGreenDaoWrapper));
            alertReadDaoChain.addDao(pitchUpdateDao);
			mReadDaoMap.put(PitchDatamodel.class, alertReadDaoChain);
        }

        {
            DaoChain alertReadDaoChain = new DaoChain();
            alertReadDaoChain.addDao(new GreenDaoReadDao(context, sessionGreenDaoWrapper));
            alertReadDaoChain.addDao(sessionUpdateDao);
			mReadDaoMap.put(SessionDatamodel.class, alertReadDaoChain);
        }

        {
            DaoChain alertReadDaoChain = new DaoChain();
            alertReadDaoChain.addDao(new GreenDaoReadDao(context, slideGreenDaoWrapper));
            alertReadDaoChain.addDao(slideUpdateDao);
			mReadDaoMap.put(SlideDatamodel.class, alertReadDaoChain);
        }

        {
            DaoChain alertReadDaoChain = new DaoChain();
            alertReadDaoChain.addDao(new GreenDaoReadDao(context, userGreenDaoWrapper));
            alertReadDaoChain.addDao(userUpdateDao);
			mReadDaoMap.put(UserDatamodel.class, alertReadDaoChain);
        }

        {
            DaoChain alertReadDaoChain = new DaoChain();
            alertReadDaoChain.addDao(new GreenDaoReadDao(context, viewGreenDaoWrapper));
            alertReadDaoChain.addDao(viewUpdateDao);
			mReadDaoMap.put(ViewDatamodel.class, alertReadDaoChain);
        }

        {
            DaoChain alertReadDaoChain = new DaoChain();
            alertReadDaoChain.addDao(new GreenDaoReadDao(context, viewerGreenDaoWrapper));
            alertReadDaoChain.addDao(viewerUpdateDao);
			mReadDaoMap.put(ViewerDatamodel.class, alertReadDaoChain);
        }
        
        {
            DaoChain alertReadDaoChain = new DaoChain();
            alertReadDaoChain.addDao(new GreenDaoReadDao(context, whoisGreenDaoWrapper));
            alertReadDaoChain.addDao(whoisUpdateDao);
			mReadDaoMap.put(WhoIsDatamodel.class, alertReadDaoChain);
        }

        {
            DaoChain leadsReadDaoChain = new DaoChain();
            leadsReadDaoChain.addDao(new GreenDaoReadDao(context, leadGreenDaoWrapper));
            leadsReadDaoChain.addDao(leadsUpdateDao);
			mReadDaoMap.put(LeadDatamodel.class, leadsReadDaoChain);
        }

        {
            DaoChain addressReadDaoChain = new DaoChain();
            addressReadDaoChain.addDao(new GreenDaoReadDao(context, addressGreenDaoWrapper));
            addressReadDaoChain.addDao(addressUpdateDao);
			mReadDaoMap.put(AddressDatamodel.class, addressReadDaoChain);
        }
        
        {
            DaoChain addressReadDaoChain = new DaoChain();
            addressReadDaoChain.addDao(new GreenDaoReadDao(context, phoneGreenDaoWrapper));
            addressReadDaoChain.addDao(phoneUpdateDao);
			mReadDaoMap.put(PhoneDatamodel.class, addressReadDaoChain);
        }
        
        {
            // SessionsDatamodel is the one type whose chain starts with
            // GreenDaoSessionInfoRequestReadDao instead of GreenDaoReadDao; that dao throws for
            // any request that is not a SessionInfoRequest, so a non-update request carrying a
            // SessionsDatamodel must be a SessionInfoRequest.
            DaoChain sessionReadDaoChain = new DaoChain();
            sessionReadDaoChain.addDao(new GreenDaoSessionInfoRequestReadDao(context, sessionsGreenDaoWrapper));
            sessionReadDaoChain.addDao(sessionsUpdateDao);
			mReadDaoMap.put(SessionsDatamodel.class, sessionReadDaoChain);
        }
    }

    @Override
	public Dao getDaoForRequest(BaseRequest<?> request) {
        // Example: a request carrying a DeckDatamodel gets deckUpdateDao if it is an
        // UpdateRequestDecorator, and the deck chain otherwise; a datamodel class absent from both
        // tables throws on the update path but reaches super.getDaoForRequest on the read path.
        if (request instanceof UpdateRequestDecorator) {
            // The decorator check comes first, so an update request never reaches a read chain,
            // even though each read chain also ends in the same update dao.
            Dao updateDao = mUpdateDaoMap.get(request.getDatamodel().getClass());
            if (updateDao == null) {
                // No update dao registered for this datamodel
                throw new IllegalAccessError("No update dao for UpdateRequest with datamodel: "
                        +request.getDatamodel().getClass().getSimpleName());
            }
            return updateDao;
        }
        Dao daoChain = mReadDaoMap.get(request.getDatamodel().getClass());
        if (daoChain == null) {
            // Only non-update requests reach this fallback, and only for datamodel classes outside
            // the thirteen registered here.
            return super.getDaoForRequest(request);
        }
        return daoChain;
	}

}
