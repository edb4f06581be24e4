/*
 * Copies viewing-session details (id, start time, slide count, slide duration and the viewing_now
 * value) between SessionDatamodel and the greenDAO Session entity. Non-null datamodel values are
 * merged into the entity, and reading back overwrites all five datamodel fields.
 */
package com.telriren.common.dao.greendao.mapper;

import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.api.parser.mapper.infra.MapperHelper;
import com.telriren.common.dao.greendao.generated.Session;

/**
 * @see SessionDatamodel
 * @see Session
 */
public class SessionGreenDaoMapper implements GreenDaoMapper<SessionDatamodel, Session> {
	@Override
	public void mapDatamodelToEntity(SessionDatamodel datamodel, Session entity) {
		// Because each field is checked separately, an update carrying only viewing_now changes
		// that one field and keeps the session's start time and slide totals.
		if (datamodel.session_id != null) {
			entity.setSession_id(datamodel.session_id);
		}
		if (datamodel.session_start_time != null) {
			entity.setSession_start_time(datamodel.session_start_time);
		}
		if (datamodel.slides_count != null) {
			entity.setSlides_count(datamodel.slides_count);
		}
		if (datamodel.slides_duration != null) {
			entity.setSlides_duration(datamodel.slides_duration);
		}
		if (datamodel.viewing_now != null) {
			entity.setViewing_now(datamodel.viewing_now);
		}
	}

	@Override
	public void mapEntityToDatamodel(Session entity, SessionDatamodel datamodel) {
		datamodel.session_id = MapperHelper.get(entity.getSession_id());
		datamodel.session_start_time = MapperHelper.get(entity.getSession_start_time());
		datamodel.slides_count = MapperHelper.get(entity.getSlides_count());
		datamodel.slides_duration = MapperHelper.get(entity.getSlides_duration());
		datamodel.viewing_now = MapperHelper.get(entity.getViewing_now());
	}
}
