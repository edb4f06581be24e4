/*
 * Reads the list of sections from a response body into the sections field of SectionsDatamodel.
 * parseBody checks each child of body, sends a sections element to parseSections and skips any
 * other element whole. parseSections wraps a SectionItemXmlParserHelper in a
 * CollectionXmlParserHelper that knows both the item tag and the collection tag, and returns the
 * array that helper builds.
 */
package com.telriren.api.parser.xml;

import com.telriren.api.datamodel.SectionDatamodel;
import com.telriren.api.datamodel.SectionsDatamodel;
import com.telriren.api.parser.xml.collection.CollectionXmlParserHelper;
import com.telriren.api.parser.xml.collection.SectionItemXmlParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SectionsXmlParser extends BaseXmlParser<SectionsDatamodel> {
	public static String XML_TAG_SECTIONS = "sections";
	public static String XML_TAG_SECTION = "section";
	
	public static String XML_TAG_DECKS = "decks";
	public static String XML_TAG_DECK = "deck";
	
	public static String XML_TAG_SLIDES = "slides";
	public static String XML_TAG_SLIDE = "slide";
	
	public static String XML_ATTR_NAME = "name";
	public static String XML_ATTR_VID = "vid";
	public static String XML_ATTR_NUMSLIDES = "numslides";
	public static String XML_ATTR_CODE = "code";
	public static String XML_ATTR_WIDTH = "width";
	public static String XML_ATTR_HEIGHT = "height";
	
	/**
	 * 
	 * @param datamodel
	 * @param parser
	 */
	private SectionDatamodel[] parseSections(SectionsDatamodel datamodel, XmlPullParser parser) throws XmlPullParserException, IOException {
		SectionItemXmlParserHelper collectionXmlParserHelper = new SectionItemXmlParserHelper();
		// The helper receives the section item tag and the enclosing sections tag, and is called
		// while the parser sits on the sections start tag.
		CollectionXmlParserHelper<SectionDatamodel> helper = new CollectionXmlParserHelper<SectionDatamodel>(collectionXmlParserHelper, XML_TAG_SECTION, XML_TAG_SECTIONS);
		
		return helper.parseCollection(parser);
	}
	
	/**
	 * use relevant code for parsing xml of body tag
	 * 
	 * @param datamodel
	 * @param parser
	 */
	@Override
	protected void parseBody(SectionsDatamodel datamodel, XmlPullParser parser) throws XmlPullParserException, IOException {
		while (parser.next() != XmlPullParser.END_TAG) {
			int eventType = parser.getEventType();
			
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();

				// If the body holds several sections elements, the array from the last one
				// replaces the earlier ones.
				if (XML_TAG_SECTIONS.equals(name)) {
					datamodel.sections = parseSections(datamodel, parser);
				} else {
					// Skipping consumes the whole unknown element, so its nested end tags cannot
					// end this loop early.
					skip(parser);
				}
			}
		}
		
		return;
	}


}
