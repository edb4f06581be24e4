/*
 * Stores AlertDatamodel objects as greenDAO Alert rows keyed by alert_id, and carries an alert's
 * optional slide through a private SlideGreenDaoWrapper. Writing follows the base write order,
 * after which writeRelations stores the slide and links it. Reading maps the alert fields and,
 * when the filter asks, the linked slide.
 */
package com.telriren.common.dao.greendao.wrapper;

import com.telriren.api.datamodel.AlertDatamodel;
import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.common.dao.greendao.generated.Alert;
import com.telriren.common.dao.greendao.generated.AlertDao;
import com.telriren.common.dao.greendao.generated.DaoSession;
import com.telriren.common.dao.greendao.generated.Slide;
import com.telriren.common.dao.greendao.mapper.AlertGreenDaoMapper;
import com.telriren.common.dao.greendao.wrapper.filter.Filter;

import java.util.HashMap;

public class AlertGreenDaoWrapper extends BaseGreenDaoWrapper<AlertDatamodel, String, Alert>{

  /**
   * This cast is valid because field initializers run after super has set mGreenDao to the
   * session's AlertDao.
   */
  private final AlertDao mAlertDao = (AlertDao) mGreenDao;
  private final AlertGreenDaoMapper mAlertMapper = (AlertGreenDaoMapper)mMapper;
  private final SlideGreenDaoWrapper mSlideWrapper;

  public AlertGreenDaoWrapper(DaoSession daoSession) {
    super(daoSession, daoSession.getAlertDao(), new AlertGreenDaoMapper());
    mSlideWrapper = new SlideGreenDaoWrapper(daoSession);
  }

  @Override
  public void setId(AlertDatamodel datamodel, String id) {
    datamodel.alert_id = id;
  }

  @Override
  public void setForeignKeys(HashMap<String, Long> foreignKeys, Alert entity) {
    // A key missing from the map leaves the matching foreign key on the entity untouched.
    if (foreignKeys.containsKey("slideId")) {
      entity.setSlideId(foreignKeys.get("slideId"));
    }
    if(foreignKeys.containsKey("viewerId")) {
      entity.setViewerId(foreignKeys.get("viewerId"));
    }
  }

  @Override
  public Alert queryEntity(AlertDatamodel datamodel) {
    return mAlertDao.queryBuilder().where(AlertDao.Properties.Alert_id.eq(datamodel.alert_id))
        .unique();
  }

  @Override
  public Alert newEntity() {
    return new Alert();
  }

  @Override
  public void map(AlertDatamodel datamodel, Alert alert, Filter filter) {
    mAlertMapper.mapEntityToDatamodel(alert, datamodel);

    if (filter.shouldGet(8)) {
      Slide slide = alert.getSlide();
      if (slide != null) {
        datamodel.slide = new SlideDatamodel();
        // Bit 0x10 is cleared from the bitmask before the slide is mapped, so 0x18 reaches the
        // slide wrapper as 0x08, while the alert's own filter is unchanged.
        mSlideWrapper.map(datamodel.slide, slide, new Filter(filter.bitmask & ~0x10));
      }
    }
  }

  @Override
  public void writeRelations(AlertDatamodel datamodel, Alert alert, Filter filter) {
    if(datamodel.slide != null) {
      // The slide is written with an empty foreign-key map. The update call is needed because the
      // base write has already stored the alert before it calls writeRelations.
      alert.setSlide(mSlideWrapper.write(datamodel.slide, sEmptyHashMap, filter));
      alert.update();
    }
  }

}
