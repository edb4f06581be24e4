package com.telriren.common.model;

import static org.junit.Assert.assertEquals;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.SectionDatamodel;
import com.telriren.api.datamodel.SectionsDatamodel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The deck list leaves out the sections of new data that hold no decks.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionedDeckModelTest {

	private static SectionDatamodel section(String name, DeckDatamodel... decks) {
		SectionDatamodel section = new SectionDatamodel();
		section.name = name;
		section.decks = decks;
		return section;
	}

	@Test
	public void emptySectionsAreLeftOut() {
		SectionsDatamodel data = new SectionsDatamodel();
		data.sections = new SectionDatamodel[] { section("Archive"), section("Product", new DeckDatamodel()) };
		SectionedDeckModel model = new SectionedDeckModel();
		model.setSectionsDatamodel(data);
		assertEquals(1, model.getNumSections());
		assertEquals("Product", model.getSection(0).name);
	}
}
