/*
 * Builds one deck model from a deck element. It reads the vid and numslides attributes and the
 * text of a deck_name child, and turns a slides child into a slide array through a nested
 * collection helper. Other children are skipped.
 */
package com.telriren.api.parser.xml.collection;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.api.parser.ParserUtil;
import com.telriren.api.parser.xml.BaseXmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeckItemXmlParserHelper implements ItemXmlParserHelper<DeckDatamodel> {

	private static String XML_TAG_SLIDES = "slides";
	private static String XML_TAG_SLIDE = "slide";
	private static String XML_TAG_DECK = "deck";
	private static String XML_TAG_DECKNAME = "deck_name";
	private static String XML_ATTR_VID = "vid";
	private static String XML_ATTR_NUMSLIDES = "numslides";

	/**
	 * Built once per helper and reused for every deck this helper parses.
	 */
	private final CollectionXmlParserHelper<SlideDatamodel> mSlidesParser;

	public DeckItemXmlParserHelper() {
		SlideItemXmlParserHelper slideParser = new SlideItemXmlParserHelper();
		mSlidesParser = new CollectionXmlParserHelper<SlideDatamodel>(slideParser, XML_TAG_SLIDE, XML_TAG_SLIDES);
	}

	private int getNumberOfSlides(XmlPullParser parser) {
		return ParserUtil.parseIntSafe(parser.getAttributeValue(null, XML_ATTR_NUMSLIDES));
	}

	@Override
	public DeckDatamodel[] createArray(int size) {
		return new DeckDatamodel[size];
	}

	@Override
	public DeckDatamodel parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		DeckDatamodel deck = new DeckDatamodel();
		deck.success = true;
		// Attributes are read before next(), because they are only available while the parser sits
		// on the deck's start tag.
		deck.vid = parser.getAttributeValue(null, XML_ATTR_VID);
		// num_slides comes from the attribute, not from the parsed slides, so the two can differ:
		// with numslides="3" and two slide children, num_slides is 3 and slides has length 2.
		deck.num_slides = getNumberOfSlides(parser);
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			switch(event) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// slides is assigned only when a slides child appears.
					if(XML_TAG_SLIDES.equals(name))
						deck.slides = mSlidesParser.parseCollection(parser);
					else if(XML_TAG_DECKNAME.equals(name))
						deck.name = BaseXmlParser.readText(parser);
					else
						BaseXmlParser.skip(parser);
			}
		}
		return deck;
	}
}
