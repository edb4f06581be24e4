/*
 * Copies slide identity, dimensions and image links between SlideDatamodel and the greenDAO Slide
 * entity. Writing the entity skips null datamodel fields, so stored values survive partial input,
 * and reading back assigns all seven datamodel fields.
 */
package com.telriren.common.dao.greendao.mapper;

import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.api.parser.mapper.infra.MapperHelper;
import com.telriren.common.dao.greendao.generated.Slide;

/**
 * @see SlideDatamodel
 * @see Slide
 */
public class SlideGreenDaoMapper implements GreenDaoMapper<SlideDatamodel, Slide> {

	@Override
	public void mapDatamodelToEntity(SlideDatamodel datamodel, Slide entity) {
		if (datamodel.code != null) {
			entity.setCode(datamodel.code);
		}
		// Full and regular sizes are separate fields copied independently; nothing here computes
		// one from the other or checks that they agree.
		if (datamodel.full_height != null) {
			entity.setFull_height(datamodel.full_height);
		}
		if (datamodel.full_width != null) {
			entity.setFull_width(datamodel.full_width);
		}
		if (datamodel.height != null) {
			entity.setHeight(datamodel.height);
		}
		if (datamodel.width != null) {
			entity.setWidth(datamodel.width);
		}
		if (datamodel.image_url != null) {
			entity.setImage_url(datamodel.image_url);
		}
		if (datamodel.thumb_url != null) {
			entity.setThumb_url(datamodel.thumb_url);
		}
	}

	/**
	 * Every datamodel field is replaced whatever it held before, and thumb_url is read before
	 * image_url, the reverse of the write order.
	 */
	@Override
	public void mapEntityToDatamodel(Slide entity, SlideDatamodel datamodel) {
		datamodel.code = MapperHelper.get(entity.getCode());
		datamodel.full_height = MapperHelper.get(entity.getFull_height());
		datamodel.full_width = MapperHelper.get(entity.getFull_width());
		datamodel.height = MapperHelper.get(entity.getHeight());
		datamodel.width = MapperHelper.get(entity.getWidth());
		datamodel.thumb_url = MapperHelper.get(entity.getThumb_url());
		datamodel.image_url = MapperHelper.get(entity.getImage_url());
	}
}
