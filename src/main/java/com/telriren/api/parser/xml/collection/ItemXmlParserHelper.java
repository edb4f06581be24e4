/*
 * Contract for parsing one element into a model, plus creating typed arrays of that model for the
 * collection helper. parse must end on the item's own end tag.
 */
package com.telriren.api.parser.xml.collection;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface ItemXmlParserHelper<T> {
	T[] createArray(int size);
	T parse(XmlPullParser parser) throws XmlPullParserException, IOException;
}
