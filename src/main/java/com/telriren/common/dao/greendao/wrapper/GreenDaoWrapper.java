package com.telriren.common.dao.greendao.wrapper;

import com.telriren.common.dao.greendao.wrapper.filter.Filter;

import java.util.HashMap;

public interface GreenDaoWrapper<T, U, V> {

  /**
   * Read a datamodel from the GreenDAO DB
   *
   * @param datamodel Datamodel to read into
   * @param id Datamodel ID
   * @param filter filter for linked objects
   */
  boolean read(T datamodel, U id, Filter filter);

  /**
   * Copies entity columns into the datamodel, following linked objects only as far as the filter
   * allows.
   */
  void map(T datamodel, V entity, Filter filter);

  /**
   * Inserts or updates the entity, then maps the stored state back into the datamodel.
   */
  V write(T datamodel, HashMap<String, Long> foreignKeys, Filter filter);

}
