/*
 * Persists pitch options and their leadform options, mapping the PitchOptions entity to
 * PitchOptionsDatamodel and back. Reading loads the leadform options through
 * LeadformOptionGreenDaoWrapper when the filter asks for them. Writing hands the whole
 * leadform_options array to writeRelationCollection with this entity's row id as pitchOptionsId.
 * queryEntity always returns null, so no stored row is ever matched to a datamodel.
 */
package com.telriren.common.dao.greendao.wrapper;

import com.telriren.api.datamodel.LeadformOptionDatamodel;
import com.telriren.api.datamodel.PitchOptionsDatamodel;
import com.telriren.common.dao.greendao.generated.DaoSession;
import com.telriren.common.dao.greendao.generated.LeadformOption;
import com.telriren.common.dao.greendao.generated.PitchOptions;
import com.telriren.common.dao.greendao.mapper.PitchOptionsGreenDaoMapper;
import com.telriren.common.dao.greendao.wrapper.filter.Filter;

import java.util.HashMap;
import java.util.List;

public class PitchOptionsGreenDaoWrapper extends BaseGreenDaoWrapper<PitchOptionsDatamodel, String, PitchOptions>
{
    private final PitchOptionsGreenDaoMapper mPitchOptionsMapper = (PitchOptionsGreenDaoMapper) mMapper;

    private final LeadformOptionGreenDaoWrapper mLeadformOptionWrapper;

    public PitchOptionsGreenDaoWrapper(DaoSession daoSession)
    {
        super(daoSession, daoSession.getPitchOptionsDao(), new PitchOptionsGreenDaoMapper());
        // Built in the constructor body, after super() has run, from the inherited mDaoSession
        // field.
        mLeadformOptionWrapper = new LeadformOptionGreenDaoWrapper(mDaoSession);
    }

    @Override
    public PitchOptions newEntity()
    {
        return new PitchOptions();
    }

    @Override
    public void map(PitchOptionsDatamodel pitchOptions, PitchOptions pitchOptionsDbo, Filter filter)
    {
        mPitchOptionsMapper.mapEntityToDatamodel(pitchOptionsDbo, pitchOptions);

        if(filter.shouldGet(256))
        {
            List<LeadformOption> leadformOptions = pitchOptionsDbo.getLeadformOptions();

            int i = 0;
            // The array length equals the number of leadform rows, and the counter i fills it in
            // list order.
            pitchOptions.leadform_options = new LeadformOptionDatamodel[leadformOptions.size()];

            for (LeadformOption leadformOption : leadformOptions)
            {
                LeadformOptionDatamodel leadformOptionDatamodel = new LeadformOptionDatamodel();
                pitchOptions.leadform_options[i++] = leadformOptionDatamodel;
                mLeadformOptionWrapper.map(leadformOptionDatamodel, leadformOption, filter);
            }
        }
    }

    @Override
    public void setId(PitchOptionsDatamodel datamodel, String id)
    {
        // Pitch options have no id to set.
    }

    @Override
    public void writeRelations(PitchOptionsDatamodel datamodel, PitchOptions entity, Filter filter)
    {
        HashMap<String, Long> wrappers = new HashMap<String, Long>();
        wrappers.put("pitchOptionsId", entity.getId());
        // The call is made even when leadform_options is null or empty; how that case is handled
        // rests with writeRelationCollection.
        writeRelationCollection(datamodel.leadform_options, mLeadformOptionWrapper, wrappers, filter);
        // Clears the cached leadform list so the next getLeadformOptions() reloads it with the
        // rows just written.
        entity.resetLeadformOptions();
    }

    @Override
    public PitchOptions queryEntity(PitchOptionsDatamodel datamodel)
    {
        // Pitch options are never looked up, so an existing entity is never found.
        return null;
    }
}
