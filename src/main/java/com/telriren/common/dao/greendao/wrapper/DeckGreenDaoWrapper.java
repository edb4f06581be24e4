/*
 * Stores DeckDatamodel objects as greenDAO Deck rows keyed by vid, and saves and loads their
 * slides as a to-many relation. Writing a deck passes the stored deck id to every slide under
 * "deckId". Reading fills the slide array only when filter.shouldGet(8) holds.
 */
package com.telriren.common.dao.greendao.wrapper;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.common.dao.greendao.generated.DaoSession;
import com.telriren.common.dao.greendao.generated.Deck;
import com.telriren.common.dao.greendao.generated.DeckDao;
import com.telriren.common.dao.greendao.generated.Slide;
import com.telriren.common.dao.greendao.mapper.DeckGreenDaoMapper;
import com.telriren.common.dao.greendao.wrapper.filter.Filter;

import java.util.HashMap;
import java.util.List;

public class DeckGreenDaoWrapper extends BaseGreenDaoWrapper<DeckDatamodel, String, Deck> {

  private final DeckDao mDeckDao = (DeckDao) mGreenDao;
  private final DeckGreenDaoMapper mDeckMapper = (DeckGreenDaoMapper) mMapper;
  private final SlideGreenDaoWrapper mSlideWrapper;

  public DeckGreenDaoWrapper(DaoSession daoSession) {
    super(daoSession, daoSession.getDeckDao(), new DeckGreenDaoMapper());
    mSlideWrapper = new SlideGreenDaoWrapper(daoSession);
  }

  @Override
  public void map(DeckDatamodel datamodel, Deck entity, Filter filter) {
    mDeckMapper.mapEntityToDatamodel(entity, datamodel);
    // Set first so num_slides is 0 whenever the filter skips slides.
    datamodel.num_slides = 0;

    if (filter.shouldGet(8)) {
      // Deck Slides
      List<Slide> slides = entity.getSlides();
      // For a deck with three slides, this gives num_slides 3 and a slides array of length 3
      // filled at indices 0 to 2, each slide mapped with the same filter.
      datamodel.num_slides = slides.size();
      datamodel.slides = new SlideDatamodel[slides.size()];
      int i = 0;
      for (Slide slide : slides) {
        SlideDatamodel sl = new SlideDatamodel();
        datamodel.slides[i] = sl;
        mSlideWrapper.map(sl, slide, filter);
        i++;
      }
    }
  }

  @Override
  public void setId(DeckDatamodel datamodel, String id) {
    datamodel.vid = id;
  }

  @Override
  public Deck queryEntity(DeckDatamodel datamodel) {
    return mDeckDao.queryBuilder().where(DeckDao.Properties.Vid.eq(datamodel.vid)).unique();
  }

  @Override
  public Deck newEntity() {
    return new Deck();
  }

  @Override
  public void writeRelations(DeckDatamodel datamodel, Deck entity, Filter filter) {
    HashMap<String, Long> foreignIds = new HashMap<>();
    // getId is available here because the base write has inserted or updated the deck before
    // writeRelations runs.
    foreignIds.put("deckId", entity.getId());
    writeRelationCollection(datamodel.slides, mSlideWrapper, foreignIds, filter);
    // Clears the cached slide list so the map call that follows in write reloads it, including the
    // newly written slides.
    entity.resetSlides();
  }

}
