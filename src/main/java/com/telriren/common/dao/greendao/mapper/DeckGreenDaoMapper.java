/*
 * Copies deck color, name and vid between DeckDatamodel and the greenDAO Deck entity, skipping
 * null datamodel fields when writing the entity.
 */
package com.telriren.common.dao.greendao.mapper;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.parser.mapper.infra.MapperHelper;
import com.telriren.common.dao.greendao.generated.Deck;

/**
 * @see DeckDatamodel
 * @see Deck
 */
public class DeckGreenDaoMapper implements GreenDaoMapper<DeckDatamodel, Deck> {

	@Override
	public void mapDatamodelToEntity(DeckDatamodel datamodel, Deck entity) {
		if (datamodel.color != null) {
			entity.setColor(datamodel.color);
		}
		// The datamodel's name field is stored in the entity's deck_name field and is read back
		// from getDeck_name in the reverse direction.
		if (datamodel.name != null) {
			entity.setDeck_name(datamodel.name);
		}
		if (datamodel.vid != null) {
			entity.setVid(datamodel.vid);
		}
	}

	@Override
	public void mapEntityToDatamodel(Deck entity, DeckDatamodel datamodel) {
		datamodel.color = MapperHelper.get(entity.getColor());
		datamodel.name = MapperHelper.get(entity.getDeck_name());
		datamodel.vid = MapperHelper.get(entity.getVid());
	}
}
