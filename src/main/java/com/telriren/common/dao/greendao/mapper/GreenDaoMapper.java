package com.telriren.common.dao.greendao.mapper;

/**
 * Maps between GreenDao entities to Datamodel entities, only copies common fields.
 */
public interface GreenDaoMapper<T, U> {
	/**
	 * T is the datamodel type and U the entity type. Each call writes into its second argument.
	 */
	void mapDatamodelToEntity(T datamodel, U entity);

	void mapEntityToDatamodel(U entity, T datamodel);
}
