/*
 * Builds one section model from a section element. The name comes from the name attribute and is
 * replaced by the text of a section_name child if one appears. A decks child becomes the section's
 * deck array through a nested collection of deck helpers, and other children are skipped.
 */
package com.telriren.api.parser.xml.collection;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.SectionDatamodel;
import com.telriren.api.parser.xml.BaseXmlParser;
import com.telriren.api.parser.xml.SectionsXmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SectionItemXmlParserHelper implements ItemXmlParserHelper<SectionDatamodel> {

	private static final String XML_ATTR_SECTION_NAME = "name";
	private static final String XML_TAG_SECTION_NAME = "section_name";

	/**
	 * Constructing a section helper also builds the deck and slide helpers beneath it, and each
	 * section helper owns its own chain.
	 */
	private final CollectionXmlParserHelper<DeckDatamodel> mDecksParser;

	public SectionItemXmlParserHelper() {
		DeckItemXmlParserHelper deckParser = new DeckItemXmlParserHelper();
		mDecksParser = new CollectionXmlParserHelper<DeckDatamodel>(deckParser, SectionsXmlParser.XML_TAG_DECK, SectionsXmlParser.XML_TAG_DECKS);
	}

	@Override
	public SectionDatamodel[] createArray(int size) {
		return new SectionDatamodel[size];
	}

	@Override
	public SectionDatamodel parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		SectionDatamodel section = new SectionDatamodel();
		section.success = true;
		// Read before next(), while the start tag's attributes are still available. A later
		// section_name child overwrites it.
		section.name = parser.getAttributeValue(null, XML_ATTR_SECTION_NAME);
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			switch(event) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if(SectionsXmlParser.XML_TAG_DECKS.equals(name)) {
						section.decks = mDecksParser.parseCollection(parser);
					} else if(XML_TAG_SECTION_NAME.equals(name)) {
						section.name = BaseXmlParser.readText(parser);
					} else {
						BaseXmlParser.skip(parser);
					}
					break;
			}
		}
		return section;
	}

}
