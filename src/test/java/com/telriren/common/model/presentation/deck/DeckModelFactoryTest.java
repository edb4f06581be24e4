package com.telriren.common.model.presentation.deck;

import static org.junit.Assert.assertEquals;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.SectionsDatamodel;
import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.api.parser.xml.GenericXmlParser;
import com.telriren.common.appstate.Registry;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A deck that comes with the app reads its slides from the assets; a server's deck shows the
 * server's slide images.
 */
@RunWith(RobolectricTestRunner.class)
public class DeckModelFactoryTest {

	@Test
	public void offlineDeckReadsTheAssetsAndOnlineDeckTheServer() throws Exception {
		SectionsDatamodel sections = new SectionsDatamodel();
		try (InputStream in = Registry.sApp.getAssets().open("decks.xml")) {
			new GenericXmlParser<SectionsDatamodel>().parse(sections, in);
		}
		DeckModel offline = DeckModelFactory.getDeckModelForDeck(sections.sections[0].decks[0], Registry.sCsContext);
		assertEquals(2, offline.getNumSlides());
		assertEquals("<slide><title>Get in touch</title><text>Ask your \\\"Telriren\\\" contact for the full library.</text></slide>",
				offline.getSlide(1));

		DeckDatamodel deck = new DeckDatamodel();
		deck.vid = "d1";
		SlideDatamodel slide = new SlideDatamodel();
		slide.code = "d1s1";
		deck.slides = new SlideDatamodel[] { slide };
		assertEquals(Registry.sCsContext.getBaseUrl() + "photo/by_id?code=d1s1",
				DeckModelFactory.getDeckModelForDeck(deck, Registry.sCsContext).getSlide(0));
	}
}
