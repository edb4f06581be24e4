/*
 * Converts between the greenDAO Viewer entity and ViewerDatamodel, with viewer_id as the key. map
 * copies the viewer's fields and always fills whois, address and phones. It fills alerts and
 * sessions only when the filter asks, each through an inherited shared wrapper given the same
 * filter. writeRelations saves whois and address and links them on the viewer, then writes phones,
 * alerts and sessions with the viewer's row id as "viewerId". setForeignKeys attaches a viewer to
 * a pitch from the caller's key map.
 */
package com.telriren.common.dao.greendao.wrapper;

import com.telriren.api.datamodel.AddressDatamodel;
import com.telriren.api.datamodel.AlertDatamodel;
import com.telriren.api.datamodel.PhoneDatamodel;
import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.api.datamodel.ViewerDatamodel;
import com.telriren.api.datamodel.WhoIsDatamodel;
import com.telriren.common.dao.greendao.generated.Address;
import com.telriren.common.dao.greendao.generated.Alert;
import com.telriren.common.dao.greendao.generated.DaoSession;
import com.telriren.common.dao.greendao.generated.Phone;
import com.telriren.common.dao.greendao.generated.Session;
import com.telriren.common.dao.greendao.generated.Viewer;
import com.telriren.common.dao.greendao.generated.ViewerDao;
import com.telriren.common.dao.greendao.generated.Whois;
import com.telriren.common.dao.greendao.mapper.ViewerGreenDaoMapper;
import com.telriren.common.dao.greendao.wrapper.filter.Filter;

import java.util.HashMap;
import java.util.List;

/**
 * greendao wrapper for class Viewer and ViewerDatamodel. See {@link BaseGreenDaoWrapper} for method documentation.
 */
public class ViewerGreenDaoWrapper
    extends
        BaseGreenDaoWrapper<ViewerDatamodel, String, Viewer>
{
    private final ViewerDao mViewerDao;
    private final ViewerGreenDaoMapper mViewerMapper;

    public ViewerGreenDaoWrapper(DaoSession daoSession)
    {
        super(daoSession, daoSession.getViewerDao(), new ViewerGreenDaoMapper());
        this.mViewerDao = (ViewerDao) mGreenDao;
        this.mViewerMapper = (ViewerGreenDaoMapper) mMapper;
    }

    @Override
    public Viewer newEntity()
    {
        return new Viewer();
    }

    @Override
    public Viewer queryEntity(ViewerDatamodel datamodel)
    {
        // unique() gives null when no viewer has this id and throws when several match.
        return mViewerDao.queryBuilder().where(ViewerDao.Properties.Viewer_id.eq(datamodel.viewer_id)).unique();
    }

    @Override
    public void setId(ViewerDatamodel datamodel, String viewerId)
    {
        datamodel.viewer_id = viewerId;
    }

    @Override
    public void map(ViewerDatamodel datamodel, Viewer viewerEntity, Filter filter)
    {
        mViewerMapper.mapEntityToDatamodel(viewerEntity, datamodel);

        // transform viewer related entities to datamodels
        Whois whois = viewerEntity.getWhois();
        // Whois and address are single related rows; each is mapped when present and otherwise not
        // assigned here.
        if (whois != null)
        {
            datamodel.whois = new WhoIsDatamodel();
            sWhoIsWrapper.map(datamodel.whois, whois, filter);
        }

        // transform viewers address to datamodel
        Address address = viewerEntity.getAddress();
        if (address != null)
        {
            datamodel.address = new AddressDatamodel();
            sAddressWrapper.map(datamodel.address, address, filter);
        }

        // transform phones to datamodels
        List<Phone> phones = viewerEntity.getPhones();
        // Phones are not gated by the filter, so they are loaded and mapped on every call; a
        // viewer with no phones gets a zero-length array.
        datamodel.phones = new PhoneDatamodel[phones.size()];

        for (int i = 0; i < phones.size(); i++)
        {
            PhoneDatamodel phone = new PhoneDatamodel();
            datamodel.phones[i] = phone;
            sPhoneWrapper.map(phone, phones.get(i), filter);
        }

        // if we want alerts, map them
        if (filter.shouldGet(16))
        {
            // Only when the filter accepts 16; two alerts give a two-slot array, filled by index
            // in list order.
            List<Alert> alerts = viewerEntity.getAlerts();

            datamodel.alerts = new AlertDatamodel[alerts.size()];

            for (int i = 0; i < alerts.size(); i++)
            {
                AlertDatamodel alert = new AlertDatamodel();
                datamodel.alerts[i] = alert;
                sAlertWrapper
                    .map(alert, alerts.get(i), filter);
            }
        }

        // if we want sessions, map them
        if (filter.shouldGet(64))
        {
            // Sessions follow the same pattern under 64, and the full filter goes down unchanged
            // to the session wrapper.
            List<Session> sessions = viewerEntity.getSessions();
            datamodel.sessions = new SessionDatamodel[sessions.size()];

            for (int i = 0; i < sessions.size(); i++)
            {
                SessionDatamodel session = new SessionDatamodel();
                datamodel.sessions[i] = session;
                sSessionWrapper.map(session, sessions.get(i), filter);
            }
        }
    }

    @Override
    public void setForeignKeys(HashMap<String, Long> foreignKeys, Viewer entity)
    {
        // Only "pitchId" is used, linking the viewer to a pitch; other keys in the map are
        // ignored.
        if (foreignKeys.containsKey("pitchId"))
        {
            entity.setPitchId(foreignKeys.get("pitchId"));
        }
    }

    @Override
    public void writeRelations(ViewerDatamodel datamodel, Viewer entity, Filter filter)
    {
        HashMap<String, Long> foreignKeys = new HashMap<String, Long>();
        // The viewer's row id is the foreign key for every phone, alert and session written below.
        foreignKeys.put("viewerId", entity.getId());

        Whois whois;
        if (datamodel.whois != null)
        {
            // Written without foreign keys; the link lives on the viewer row, so setWhois is
            // followed by update() to save it.
            whois = sWhoIsWrapper.write(
                datamodel.whois,
                sEmptyHashMap,
                filter
            );

            entity.setWhois(whois);
            entity.update();
        }

        Address address;
        if (datamodel.address != null)
        {
            address = sAddressWrapper.write(
                datamodel.address,
                sEmptyHashMap,
                filter
            );
            // Linked the same way as whois; when both are present, the viewer row is updated
            // twice, once for each link.
            entity.setAddress(address);
            entity.update();
        }

        writeRelationCollection(
            datamodel.phones,
            sPhoneWrapper,
            foreignKeys,
            filter
        );

        writeRelationCollection(
            datamodel.alerts,
            sAlertWrapper,
            foreignKeys,
            filter
        );

        writeRelationCollection(
            datamodel.sessions,
            sSessionWrapper,
            foreignKeys,
            filter
        );
    }
}
