/*
 * Converts between the greenDAO View entity and ViewDatamodel, with view_id as the key. map copies
 * the view's own fields and, when the filter allows, its slide. writeRelations saves a slide that
 * is present and links it on the view. setForeignKeys attaches the view to a session from the
 * caller's key map.
 */
package com.telriren.common.dao.greendao.wrapper;

import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.api.datamodel.ViewDatamodel;
import com.telriren.common.dao.greendao.generated.DaoSession;
import com.telriren.common.dao.greendao.generated.Slide;
import com.telriren.common.dao.greendao.generated.View;
import com.telriren.common.dao.greendao.generated.ViewDao;
import com.telriren.common.dao.greendao.mapper.ViewGreenDaoMapper;
import com.telriren.common.dao.greendao.wrapper.filter.Filter;

import java.util.HashMap;

/**
 * greendao wrapper for class View and ViewDatamodel. See {@link BaseGreenDaoWrapper} for method documentation.
 */
public class ViewGreenDaoWrapper
    extends
    BaseGreenDaoWrapper<ViewDatamodel, String, View>
{
    private final ViewDao mViewDao;
    private final ViewGreenDaoMapper mViewMapper;

    public ViewGreenDaoWrapper(DaoSession daoSession)
    {
        super(daoSession, daoSession.getViewDao(), new ViewGreenDaoMapper());
        this.mViewDao = (ViewDao) mGreenDao;
        this.mViewMapper = (ViewGreenDaoMapper) mMapper;
    }

    @Override
    public View newEntity()
    {
        return new View();
    }

    @Override
    public View queryEntity(ViewDatamodel datamodel)
    {
        // unique() returns null when no view has this id and throws when more than one matches.
        return mViewDao.queryBuilder().where(ViewDao.Properties.View_id.eq(datamodel.view_id)).unique();
    }

    @Override
    public void setId(ViewDatamodel datamodel, String viewId)
    {
        datamodel.view_id = viewId;
    }

    @Override
    public void map(ViewDatamodel datamodel, View view, Filter filter)
    {
        mViewMapper.mapEntityToDatamodel(view, datamodel);

        // if we want the slide, map it
        if (filter.shouldGet(8))
        {
            Slide slide = view.getSlide();

            if (slide != null)
            {
                datamodel.slide = new SlideDatamodel();
                // The slide gets a new filter with the 0x80 bit cleared, so a mask of 0x88 reaches
                // the slide wrapper as 0x08; the caller's filter object is left unchanged.
                sSlideWrapper.map(datamodel.slide, slide, new Filter(
                    filter.bitmask & ~0x80
                ));
            }
        }
    }

    @Override
    public void setForeignKeys(HashMap<String, Long> foreignKeys, View entity)
    {
        // Only "sessionId" is read; any other key is ignored, and a missing key leaves the
        // entity's session id as it was.
        if (foreignKeys.containsKey("sessionId"))
        {
            entity.setSessionId(foreignKeys.get("sessionId"));
        }

    }

    @Override
    public void writeRelations(ViewDatamodel datamodel, View entity, Filter filter)
    {
        // write slide
        if (datamodel.slide != null)
        {
            // The slide is saved with no foreign keys and with the unmasked filter; setSlide
            // followed by update() stores the link on the view's row.
            Slide slide = sSlideWrapper.write(
                datamodel.slide,
                sEmptyHashMap,
                filter
            );

            entity.setSlide(slide);
            entity.update();
        }
    }
}
