/*
 * Converts between the greenDAO User entity and UserDatamodel, with the email as the key. map
 * copies the stored fields through the mapper, then fills the pitch options and, as the filter
 * allows, the pitches, leads and template owners, passing each item to its own wrapper with the
 * same filter. writeRelations goes the other way: it saves the pitch options and links them on the
 * user, then saves each pitch, template owner and lead with the user's row id as "userId" and
 * resets the matching cached list on the entity. Pitch options and template owners go through
 * wrappers this class builds on the same session, while pitches and leads use inherited shared
 * wrappers.
 */
package com.telriren.common.dao.greendao.wrapper;

import com.telriren.api.datamodel.LeadDatamodel;
import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.PitchOptionsDatamodel;
import com.telriren.api.datamodel.TemplateOwnerDatamodel;
import com.telriren.api.datamodel.UserDatamodel;
import com.telriren.common.dao.greendao.generated.DaoSession;
import com.telriren.common.dao.greendao.generated.Lead;
import com.telriren.common.dao.greendao.generated.Pitch;
import com.telriren.common.dao.greendao.generated.PitchOptions;
import com.telriren.common.dao.greendao.generated.TemplateOwner;
import com.telriren.common.dao.greendao.generated.User;
import com.telriren.common.dao.greendao.generated.UserDao;
import com.telriren.common.dao.greendao.mapper.UserGreenDaoMapper;
import com.telriren.common.dao.greendao.wrapper.filter.Filter;

import java.util.HashMap;
import java.util.List;

/**
 * local greendao wrapper for class User and UserDatamodel.  See {@link BaseGreenDaoWrapper} for
 * method documentation.
 */
public class UserGreenDaoWrapper
    extends
    BaseGreenDaoWrapper<UserDatamodel, String, User>
{

    private final UserGreenDaoMapper mUserMapper;
    private final UserDao mUserDao;
    private final PitchOptionsGreenDaoWrapper mPitchOptionsWrapper;

    // we need to keep track of different relations for special cases
    private final TemplateOwnerGreenDaoWrapper mTemplateOwnerWrapper;

    public UserGreenDaoWrapper(DaoSession daoSession)
    {
        super(daoSession, daoSession.getUserDao(), new UserGreenDaoMapper());
        this.mDaoSession = daoSession;
        // Typed handles on the DAO and mapper passed to super, so later User-specific queries and
        // mapping calls need no casts.
        this.mUserDao = (UserDao) mGreenDao;
        this.mUserMapper = (UserGreenDaoMapper) mMapper;
        this.mPitchOptionsWrapper = new PitchOptionsGreenDaoWrapper(mDaoSession);
        this.mTemplateOwnerWrapper = new TemplateOwnerGreenDaoWrapper(mDaoSession);
    }

    @Override
    public void map(UserDatamodel datamodel, User entity, Filter filter)
    {
        // start with the primitives stored on the user, the rest is for the relationships
        mUserMapper.mapEntityToDatamodel(entity, datamodel);
        // if we have any relations decide if we need to read them

        PitchOptions pitchOptions = entity.getPitchOptions();

        // Pitch options are mapped whenever the user has them, whatever the filter; when absent,
        // datamodel.pitch_options is not assigned here.
        if (pitchOptions != null)
        {
            datamodel.pitch_options = new PitchOptionsDatamodel();
            mPitchOptionsWrapper.map(datamodel.pitch_options, pitchOptions, filter);
        }

        // if we want user pitches, include them
        if (filter.shouldGet(2))
        {
            // The array is sized to the list and filled in list order, so an empty list gives a
            // zero-length array; if the filter rejects 2, datamodel.pitches is not assigned here.
            List<Pitch> pitches = entity.getPitches();
            datamodel.pitches = new PitchDatamodel[pitches.size()];
            int i = 0;
            for (Pitch pitch : pitches)
            {
                PitchDatamodel pitchDatamodel = new PitchDatamodel();
                datamodel.pitches[i] = pitchDatamodel;
                sPitchWrapper.map(pitchDatamodel, pitch, filter);
                ++i;
            }
        }

        // if we want user leads, include them
        if (filter.shouldGet(4096))
        {
            // Same pattern as pitches, gated on 4096: three leads give a three-slot array, each
            // slot mapped with the caller's filter unchanged.
            List<Lead> leads = entity.getLeads();
            datamodel.leads = new LeadDatamodel[leads.size()];
            int i = 0;
            for (Lead lead : leads)
            {
                LeadDatamodel leadDatamodel = new LeadDatamodel();
                datamodel.leads[i] = leadDatamodel;
                sLeadWrapper.map(leadDatamodel, lead, filter);
                ++i;
            }
        }

        // if we want templates, include them
        if (filter.shouldGet(512))
        {
            // Template owners are mapped through this instance's own wrapper rather than an
            // inherited shared one.
            List<TemplateOwner> templateOwners =  entity.getTemplateOwners();
            int i = 0;
            datamodel.template_owners = new TemplateOwnerDatamodel[templateOwners.size()];
            for (TemplateOwner templateOwner : templateOwners)
            {
                TemplateOwnerDatamodel templateOwnerDatamodel = new TemplateOwnerDatamodel();
                datamodel.template_owners[i] = templateOwnerDatamodel;
                mTemplateOwnerWrapper.map(templateOwnerDatamodel, templateOwner, filter);
                ++i;
            }
        }
    }

    @Override
    public User newEntity()
    {
        return new User();
    }

    @Override
    public User queryEntity(UserDatamodel datamodel)
    {
        // unique() returns null when no user has this email and throws when more than one does.
        return mUserDao.queryBuilder().where(UserDao.Properties.Email.eq(datamodel.email)).unique();
    }

    @Override
    public void setId(UserDatamodel datamodel, String id)
    {
        // The String id of this wrapper is the email, matching the lookup in queryEntity.
        datamodel.email = id;
    }

    @Override
    public void writeRelations(UserDatamodel datamodel, User entity, Filter filter)
    {
        HashMap<String, Long> foreignKeys = new HashMap<String, Long>();
        // The user's row id becomes the foreign key for every pitch, template owner and lead
        // written below, linking each of them to this user.
        foreignKeys.put("userId", entity.getId());

        PitchOptions pitchOptions;
        if (datamodel.pitch_options != null)
        {
            // Pitch options are written with no foreign keys; the link is held on the user side,
            // so setPitchOptions is followed by update() to save it to the user's row.
            pitchOptions = mPitchOptionsWrapper.write(
                datamodel.pitch_options,
                sEmptyHashMap,
                filter
            );
            entity.setPitchOptions(pitchOptions);
            entity.update();
        }

        writeRelationCollection(datamodel.pitches, sPitchWrapper, foreignKeys, filter);
        // greenDAO caches to-many lists on the entity, so resetting after the write makes the next
        // getPitches() reload from the database and include the new rows.
        entity.resetPitches();

        // write the templates with the user's foreign key
        writeRelationCollection(
            datamodel.template_owners,
            mTemplateOwnerWrapper,
            foreignKeys,
            filter
        );
        // Resets the cached template owner list after the write, for the same reason as the
        // pitches.
        entity.resetTemplateOwners();

        writeRelationCollection(
            datamodel.leads,
            sLeadWrapper,
            foreignKeys,
            filter
        );

        entity.resetLeads();
    }

}
