/*
 * Builds one slide model purely from the slide element's attributes: code, width, height, image
 * URL and thumbnail URL. Any child elements are skipped, so the loop only moves the parser to the
 * slide's end tag.
 */
package com.telriren.api.parser.xml.collection;

import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.api.parser.ParserUtil;
import com.telriren.api.parser.xml.BaseXmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SlideItemXmlParserHelper implements ItemXmlParserHelper<SlideDatamodel> {

	private static String XML_TAG_SLIDE = "slide";

	private static String XML_ATTR_CODE = "code";
	private static String XML_ATTR_WIDTH = "width";
	private static String XML_ATTR_HEIGHT = "height";
	private static String XML_ATTR_IMAGE_URL = "imageUrl";
	private static String XML_ATTR_THUMB_URL = "thumbnailUrl";

	@Override
	public SlideDatamodel[] createArray(int size) {
		return new SlideDatamodel[size];
	}

	@Override
	public SlideDatamodel parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		SlideDatamodel slide = new SlideDatamodel();
		slide.success = true;
		// Every attribute is read before next() moves the parser off the start tag, where
		// attributes stop being available.
		slide.code = parser.getAttributeValue(null, XML_ATTR_CODE);
		// Width and height go through parseIntSafe, and the raw strings are not kept.
		slide.width = ParserUtil.parseIntSafe(parser.getAttributeValue(null, XML_ATTR_WIDTH));
		slide.height = ParserUtil.parseIntSafe(parser.getAttributeValue(null, XML_ATTR_HEIGHT));
		slide.image_url = parser.getAttributeValue(null, XML_ATTR_IMAGE_URL);
		slide.thumb_url = parser.getAttributeValue(null, XML_ATTR_THUMB_URL);
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			switch(event) {
				case XmlPullParser.START_TAG:
					// Skips whole nested elements, so the loop ends on the slide's own end tag
					// rather than on a child's.
					BaseXmlParser.skip(parser);
			}
		}
		return slide;
	}
}
