package com.telriren.common.dao.greendao.wrapper;

import com.telriren.common.dao.greendao.generated.DaoSession;
import com.telriren.common.dao.greendao.mapper.GreenDaoMapper;
import com.telriren.common.dao.greendao.wrapper.filter.Filter;

import de.greenrobot.dao.AbstractDao;

import java.util.HashMap;

/**
 * Base class for datamodel to GreenDAO entities wrapper
 * In the Wrapper, you are able to do GreenDAO queries.
 *
 * @param <T> DataModel class
 * @param <U> type of the ID passed to setId
 * @param <V> GreenDAO entity class
 */
public abstract class BaseGreenDaoWrapper<T, U, V> implements GreenDaoWrapper<T, U, V> {

  /**
   * Passed to write() when no foreign keys should be applied; every caller shares this one
   * instance, so entries must never be added to it.
   */
  public static final HashMap<String, Long> sEmptyHashMap = new HashMap<>();

  protected DaoSession mDaoSession;
  protected GreenDaoMapper<T, V> mMapper;
  /**
   * The qualified greenDAO of the datatype
   */
  protected AbstractDao<V, Long> mGreenDao;

  // Common Wrappers
  public static SessionGreenDaoWrapper sSessionWrapper;
  public static PitchGreenDaoWrapper sPitchWrapper;
  public static DeckGreenDaoWrapper sDeckWrapper;
  public static AddressGreenDaoWrapper sAddressWrapper;
  public static PhoneGreenDaoWrapper sPhoneWrapper;
  public static SlideGreenDaoWrapper sSlideWrapper;
  public static AlertGreenDaoWrapper sAlertWrapper;
  public static LeadGreenDaoWrapper sLeadWrapper;
  public static WhoisGreenDaoWrapper sWhoIsWrapper;

  /**
   * Builds the shared wrappers for one session; the static fields stay null until this has run.
   */
  public static void init(DaoSession daoSession) {

    // General wrappers
    sSlideWrapper = new SlideGreenDaoWrapper(daoSession);
    sSessionWrapper = new SessionGreenDaoWrapper(daoSession);
    sAlertWrapper = new AlertGreenDaoWrapper(daoSession);

    // Activity items
    sDeckWrapper = new DeckGreenDaoWrapper(daoSession);
    sPitchWrapper = new PitchGreenDaoWrapper(daoSession);
    sLeadWrapper = new LeadGreenDaoWrapper(daoSession);

    // Leaf wrappers
    sAddressWrapper = new AddressGreenDaoWrapper(daoSession);
    sPhoneWrapper = new PhoneGreenDaoWrapper(daoSession);
    sWhoIsWrapper = new WhoisGreenDaoWrapper(daoSession);

  }

  /**
   * Constructor
   *
   * @param daoSession GreenDAO Session
   * @param greenDao GreenDAO object
   * @param mapper mapper of the datatype
   */
  public BaseGreenDaoWrapper(DaoSession daoSession, AbstractDao<V, Long> greenDao,
      GreenDaoMapper<T, V> mapper) {
    mDaoSession = daoSession;
    mGreenDao = greenDao;
    mMapper = mapper;
  }

  /**
   * Updates the passed datamodel ID field with the passed ID value
   *
   * @param datamodel The datamodel to update to with the ID
   * @param id The ID of the object we want to update
   */
  public abstract void setId(T datamodel, U id);

  /**
   * Updates the passed GreenDao entity foreign IDs based on the passed foreign IDs hashmap key-value pairs.
   * @param foreignKeys The list of foreign keys to update with.
   * @param entity The entity, whose foreignKeys will be added.
   */
  public void setForeignKeys(HashMap<String, Long> foreignKeys, V entity) {

  }

  /**
   * To look for existing entities in the database. Query the GreenDAO to check if the entity
   * already exists
   * @param datamodel The datamodel to look for in GreenDAO
   * @return an instance of the GreenDAO entity
   */
  public abstract V queryEntity(T datamodel);

  /**
   * To create a new instance of the GreenDAO entity when the queryEntity doesn't find
   * an existing instance.
   * @return a new instance of the GreenDAO entity to map the datamodel to.
   */
  public abstract V newEntity();

  /**
   * This method needs to call the wrapper.write() methods for every matching child GreenDAO entities.
   * @param datamodel The datamodel to write child data from
   * @param relatedEntity The entity to apply the child datamodels
   */
  public abstract void writeRelations(T datamodel, V relatedEntity, Filter filter);

  /**
   * Looks up an existing row with queryEntity, maps the non-null datamodel fields onto it, applies
   * foreign keys, then updates or inserts. A null result from queryEntity means a new row is
   * inserted.
   */
  @Override
  public V write(T datamodel, HashMap<String, Long> foreignKeys, Filter filter) {
    boolean insert = false;

    V entity = queryEntity(datamodel);
    if (entity == null) {
      entity = newEntity();
      insert = true;
    }

    this.mMapper.mapDatamodelToEntity(datamodel, entity);
    // A null map skips foreign keys entirely; an empty map reaches setForeignKeys but changes
    // nothing.
    if(foreignKeys != null) {
      setForeignKeys(foreignKeys, entity);
    }

    if (!insert) {
      mGreenDao.update(entity);
    } else {
      mGreenDao.insert(entity);
    }

    // Relations are written after the insert or update so that entity.getId() is already assigned
    // when children need it as their foreign key.
    writeRelations(datamodel, entity, filter);

    // Map the stored entity back into the datamodel
    this.map(datamodel, entity, filter);

    return entity;
  }

  /**
   * Every child is written with the same foreign keys map; a null or empty array writes nothing.
   */
  protected <X> void writeRelationCollection(X[] datamodels,
      GreenDaoWrapper<X, ?, ?> wrapper, HashMap<String, Long> foreignKeys, Filter filter) {
    if (datamodels != null && datamodels.length > 0) {
      for (X datamodel : datamodels) {
        wrapper.write(datamodel, foreignKeys, filter);
      }
    }
  }

  @Override
  public boolean read(T datamodel, U id, Filter filter) {
    boolean ok = false;

    // The ID must be set first because queryEntity finds the row through the datamodel's own ID
    // field. Returns false, leaving the datamodel unmapped apart from its ID, when no row matches.
    setId(datamodel, id);
    V entity = queryEntity(datamodel);
    if (entity != null) {
      this.map(datamodel, entity, filter);
      ok = true;
    }

    return ok;

  }

}
