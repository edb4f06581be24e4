/*
 * Copies pitch settings, recipient, activity counters and the leadform link between PitchDatamodel
 * and the greenDAO Pitch entity. When writing the entity, most fields are skipped if null, but the
 * two leadform fields are always written. Reading back assigns all 18 datamodel fields through
 * MapperHelper.get.
 */
package com.telriren.common.dao.greendao.mapper;

import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.parser.mapper.infra.MapperHelper;
import com.telriren.common.dao.greendao.generated.Pitch;

/**
 * @see PitchDatamodel
 * @see Pitch
 */
public class PitchGreenDaoMapper implements GreenDaoMapper<PitchDatamodel, Pitch> {
	@Override
	public void mapDatamodelToEntity(PitchDatamodel datamodel, Pitch entity) {
		// The sixteen guarded fields below skip only null; any other value overwrites the entity,
		// and a missing value keeps the entity's old one.
		if (datamodel.copypaste_link != null) {
			entity.setCopypaste_link(datamodel.copypaste_link);
		}
		if (datamodel.company != null) {
			entity.setCompany(datamodel.company);
		}
		if (datamodel.creation != null) {
			entity.setCreation(datamodel.creation);
		}
		if (datamodel.disabled != null) {
			entity.setDisabled(datamodel.disabled);
		}
		if (datamodel.download != null) {
			entity.setDownload(datamodel.download);
		}
		if (datamodel.expired_days != null) {
			entity.setExpired_days(datamodel.expired_days);
		}
		if (datamodel.get_feedback != null) {
			entity.setGet_feedback(datamodel.get_feedback);
		}
		if (datamodel.is_read != null) {
			entity.setIs_read(datamodel.is_read);
		}
		if (datamodel.last_activity != null) {
			entity.setLast_activity(datamodel.last_activity);
		}
		if (datamodel.no_forwards != null) {
			entity.setNo_forwards(datamodel.no_forwards);
		}
		if (datamodel.num_viewers != null) {
			entity.setNum_viewers(datamodel.num_viewers);
		}
		if (datamodel.pitch_id != null) {
			entity.setPitch_id(datamodel.pitch_id);
		}
		if (datamodel.push_alerts != null) {
			entity.setPush_alerts(datamodel.push_alerts);
		}
		if (datamodel.recipient != null) {
			entity.setRecipient(datamodel.recipient);
		}
		if (datamodel.source != null) {
			entity.setSource(datamodel.source);
		}
		if (datamodel.view_alerts != null) {
			entity.setView_alerts(datamodel.view_alerts);
		}
		// A missing leadform name is stored as an empty string instead of being skipped, so
		// mapping a datamodel with no leadform clears any name the entity held before.
		if (datamodel.leadform_name == null) {
			entity.setLeadform_name("");
		} else {
			entity.setLeadform_name(datamodel.leadform_name);
		}
		// The vid gets the same treatment and is stored through setLeadformVID, whose name differs
		// from the datamodel's leadform_vid.
		if (datamodel.leadform_vid == null) {
			entity.setLeadformVID("");
		} else {
			entity.setLeadformVID(datamodel.leadform_vid);
		}
	}

	/**
	 * The leadform fields are read back through getLeadform_name and getLeadformVID; after a write
	 * with no leadform, the entity holds the empty string set above rather than null.
	 */
	@Override
	public void mapEntityToDatamodel(Pitch entity, PitchDatamodel datamodel) {
		datamodel.copypaste_link = MapperHelper.get(entity.getCopypaste_link());
		datamodel.company = MapperHelper.get(entity.getCompany());
		datamodel.creation = MapperHelper.get(entity.getCreation());
		datamodel.disabled = MapperHelper.get(entity.getDisabled());
		datamodel.download = MapperHelper.get(entity.getDownload());
		datamodel.expired_days = MapperHelper.get(entity.getExpired_days());
		datamodel.get_feedback = MapperHelper.get(entity.getGet_feedback());
		datamodel.is_read = MapperHelper.get(entity.getIs_read());
		datamodel.last_activity = MapperHelper.get(entity.getLast_activity());
		datamodel.leadform_name = MapperHelper.get(entity.getLeadform_name());
		datamodel.leadform_vid = MapperHelper.get(entity.getLeadformVID());
		datamodel.no_forwards = MapperHelper.get(entity.getNo_forwards());
		datamodel.num_viewers = MapperHelper.get(entity.getNum_viewers());
		datamodel.pitch_id = MapperHelper.get(entity.getPitch_id());
		datamodel.push_alerts = MapperHelper.get(entity.getPush_alerts());
		datamodel.recipient = MapperHelper.get(entity.getRecipient());
		datamodel.source = MapperHelper.get(entity.getSource());
		datamodel.view_alerts = MapperHelper.get(entity.getView_alerts());
	}
}
