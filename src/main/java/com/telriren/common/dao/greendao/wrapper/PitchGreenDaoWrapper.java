/*
 * Persists pitches and their links to decks and viewers, building PitchDatamodel objects from the
 * Pitch entity and writing them back. Reading maps the pitch's own fields and then, when the
 * filter asks, loads its decks through JoinDeckPitch rows and its viewers, handing each child to
 * its own wrapper with the same filter. Writing stores each deck, adds any missing JoinDeckPitch
 * link, writes viewers keyed to this pitch's row id and resets the cached lists so later reads
 * reload them. Pitches are found by pitch_id.
 */
package com.telriren.common.dao.greendao.wrapper;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.ViewerDatamodel;
import com.telriren.common.dao.greendao.generated.DaoSession;
import com.telriren.common.dao.greendao.generated.Deck;
import com.telriren.common.dao.greendao.generated.DeckDao;
import com.telriren.common.dao.greendao.generated.JoinDeckPitch;
import com.telriren.common.dao.greendao.generated.JoinDeckPitchDao;
import com.telriren.common.dao.greendao.generated.Pitch;
import com.telriren.common.dao.greendao.generated.PitchDao;
import com.telriren.common.dao.greendao.generated.Viewer;
import com.telriren.common.dao.greendao.mapper.PitchGreenDaoMapper;
import com.telriren.common.dao.greendao.wrapper.filter.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PitchGreenDaoWrapper extends BaseGreenDaoWrapper<PitchDatamodel, String, Pitch>
{
    private final PitchGreenDaoMapper mPitchMapper = (PitchGreenDaoMapper) mMapper;
    /**
     * Like the mapper cast, these initializers read inherited fields only after the super
     * constructor has run.
     */
    private final PitchDao mPitchDao = (PitchDao) mGreenDao;
    private final DeckDao mDeckDao = mDaoSession.getDeckDao();
    private final JoinDeckPitchDao mJoinDao = mDaoSession.getJoinDeckPitchDao();

    /**
     * Each pitch wrapper owns its own deck and viewer wrappers, built on the same session.
     */
    private final DeckGreenDaoWrapper mDeckWrapper = new DeckGreenDaoWrapper(mDaoSession);
    private final ViewerGreenDaoWrapper mViewerWrapper= new ViewerGreenDaoWrapper(mDaoSession);

    public PitchGreenDaoWrapper(DaoSession daoSession)
    {
        super(daoSession, daoSession.getPitchDao(), new PitchGreenDaoMapper());
    }

    @Override
    public Pitch newEntity()
    {
        return new Pitch();
    }

    @Override
    public void map(PitchDatamodel pitch, Pitch pitchDbo, Filter filter)
    {
        mPitchMapper.mapEntityToDatamodel(pitchDbo, pitch);

        if (filter.shouldGet(4))
        {
            // Get the id's of the pitch's decks
            List<JoinDeckPitch> joins = pitchDbo.getJoinedDecks();

            // Deck ids are collected first so all decks load in one IN query instead of one query
            // per join.
            List<Long> didList = new ArrayList<Long>();
            for (JoinDeckPitch join : joins)
                didList.add(join.getDeckId());

            // Populate the decks object
            List<Deck> decks = mDeckDao.queryBuilder().where(DeckDao.Properties.Id.in(didList)).list();

            // The array is sized by the query result, not the join count, so a deck id joined
            // twice still yields one entry, and the order follows the query.
            int i = 0;
            pitch.decks = new DeckDatamodel[decks.size()];

            for (Deck deck : decks)
            {
                DeckDatamodel deckDatamodel = new DeckDatamodel();
                pitch.decks[i++] = deckDatamodel;
                // The same filter is passed down, so flags set for the pitch also decide what each
                // deck loads.
                mDeckWrapper.map(deckDatamodel, deck, filter);
            }
        }

        if (filter.shouldGet(32))
        {
            List<Viewer> viewers = pitchDbo.getViewers();

            int i = 0;
            pitch.viewers = new ViewerDatamodel[viewers.size()];

            for (Viewer viewer : viewers)
            {
                ViewerDatamodel viewerDatamodel = new ViewerDatamodel();
                pitch.viewers[i++] = viewerDatamodel;
                mViewerWrapper.map(viewerDatamodel, viewer, filter);
            }
        }
    }

    @Override
    public void setId(PitchDatamodel datamodel, String id)
    {
        datamodel.pitch_id = id;
    }

    @Override
    public void setForeignKeys(HashMap<String, Long> wrappers, Pitch entity)
    {
        if(wrappers.containsKey("userId"))
            entity.setUserId(wrappers.get("userId"));
    }

    @Override
    public void writeRelations(PitchDatamodel datamodel, Pitch entity, Filter filter)
    {
        // Null or empty decks leave existing joins untouched, and links already stored but absent
        // from the datamodel are never removed.
        if (datamodel.decks != null && datamodel.decks.length > 0)
        {
            for(DeckDatamodel deck : datamodel.decks)
            {
                // Store/update the deck if it isn't already in the database.
                Deck deckDbo = mDeckWrapper.write(deck, new HashMap<>(), filter);

                // Check to see if the join between the deck and pitch already exists
                JoinDeckPitch join = mJoinDao.queryBuilder().where(JoinDeckPitchDao.Properties.DeckId.eq(deckDbo.getId())
                        ,JoinDeckPitchDao.Properties.PitchId.eq(entity.getId())).unique();

                // If not, insert a new join
                if (join == null)
                {
                    // The null id lets greenDAO assign the row key on insert.
                    join = new JoinDeckPitch(null, entity.getId(), deckDbo.getId());
                    mJoinDao.insert(join);
                }
            }

            // Reset the joined decks on the pitch so they can be re-queried
            entity.resetJoinedDecks();
        }

        // Viewers receive this pitch's row id under pitchId, and the map is built even when there
        // are no viewers.
        HashMap<String, Long> wrappers = new HashMap<String, Long>();
        wrappers.put("pitchId",entity.getId());

        if (datamodel.viewers != null && datamodel.viewers.length > 0)
        {
            for (ViewerDatamodel viewer : datamodel.viewers)
            {
                // Store/update the viewer.
                mViewerWrapper.write(viewer, wrappers, filter);
            }

            // Resetting makes the next getViewers() query the database again instead of returning
            // the list cached before these writes.
            entity.resetViewers();
        }
    }

    @Override
    public Pitch queryEntity(PitchDatamodel datamodel)
    {
        // unique() returns null when no pitch has this pitch_id, which marks the pitch as new.
        return mPitchDao.queryBuilder().where(PitchDao.Properties.Pitch_id.eq(datamodel.pitch_id)).unique();
    }
}
