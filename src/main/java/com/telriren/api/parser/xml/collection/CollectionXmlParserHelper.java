/*
 * Collects each child element with a given tag inside a container element into a typed array. Each
 * match goes to an item helper and other children are skipped. Item helpers can hold collection
 * helpers of their own, which is how sections, decks and slides nest inside one another.
 */
package com.telriren.api.parser.xml.collection;

import com.telriren.api.parser.xml.BaseXmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CollectionXmlParserHelper<T> {

	private final ItemXmlParserHelper<T> mItemParser;
	/**
	 * Tag name of each item to collect, not of the container holding them.
	 */
	private final String mStartTag;
	private final String mEndTag;

	public CollectionXmlParserHelper(ItemXmlParserHelper<T> itemParser, String startTag, String endTag) {
		mItemParser = itemParser;
		mStartTag = startTag;
		mEndTag = endTag;
	}

	/**
	 * Call with the parser on the container's start tag. Returns an empty array when no child
	 * matches. Text between children is ignored.
	 */
	public T[] parseCollection(XmlPullParser parser) throws XmlPullParserException, IOException {
		List<T> items = new ArrayList<T>();
		// Stops at the container's end tag. This holds only because parse and skip each return
		// with the parser on the end tag of the child they were given.
		while (parser.next() != XmlPullParser.END_TAG) {
			switch(parser.getEventType()) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if(mStartTag.equals(name)) {
						items.add(mItemParser.parse(parser));
					} else {
						BaseXmlParser.skip(parser);
					}
			}
		}
		// createArray supplies a correctly typed array, since a T[] cannot be built directly from
		// a generic type.
		return items.toArray(mItemParser.createArray(items.size()));
	}

}
