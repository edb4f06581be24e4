/*
 * Handles a ping body by skipping every child element, so the datamodel only gets the success and
 * errors set by the base parser.
 */
package com.telriren.api.parser.xml;

import com.telriren.api.datamodel.PingDatamodel;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PingXmlParser extends BaseXmlParser<PingDatamodel> {

	@Override
	protected void parseBody(PingDatamodel datamodel, XmlPullParser parser) throws XmlPullParserException, IOException {
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG)
				skip(parser);
		}

		return;
	}
}
