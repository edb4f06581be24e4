package com.telriren.api.parser.xml;

import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.api.datamodel.ErrorDatamodel;
import com.telriren.api.parser.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class BaseXmlParser<T extends BaseDatamodel> implements Parser<T> {
	protected static String XML_TAG_RESPONSE = "response";
	protected static String XML_TAG_BODY = "body";

	protected static String XML_TAG_ERRORS = "errors";
	protected static String XML_TAG_ERROR = "error";
	protected static String XML_TAG_ERRORCODE = "code";
	protected static String XML_TAG_ERRORMSG = "msg";
	protected static String XML_TAG_ERRORDOMAIN = "domain";

	/**
	 * Responsible for the overall flow of the XML parsing
	 * 
	 * @param datamodel
	 *            data model object to be filled during the parsing process
	 * @param input
	 *            input stream of HTTP response
	 */
	@Override
	public void parse(BaseDatamodel datamodel, InputStream input) {
		XmlPullParserFactory factory;
		try {
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();

			parser.setInput(input, null);

			// The response start tag is neither handled nor skipped, so its children are visited
			// by this same loop. Handlers consume their whole element, so the first end tag
			// reached here is normally the closing response tag. A response succeeds unless its
			// errors say otherwise; an empty one fails.
			datamodel.success = true;
			while (parser.next() != XmlPullParser.END_TAG) {
				int eventType = parser.getEventType();

				if (eventType == XmlPullParser.END_DOCUMENT) {
					datamodel.success = false;
					break;
				} else if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();

					if (XML_TAG_ERRORS.equals(name)) {
						parseErrors(datamodel, parser);
					} else if (XML_TAG_BODY.equals(name)) {
						parseBody((T) datamodel, parser);
					} else if (!XML_TAG_RESPONSE.equals(name)) {
						skip(parser);
					}
				}
			}
		} catch (XmlPullParserException e) {
			// A malformed or unreadable stream only marks failure. Anything already filled into
			// the datamodel stays in place.
			datamodel.success = false;

			e.printStackTrace();
		} catch (IOException e) {
			datamodel.success = false;

			e.printStackTrace();
		}

		return;
	}

	/**
	 * Must be called on a start tag, and returns on its matching end tag. For example, <a><b/></a>
	 * takes depth 1, 2, 1, 0.
	 */
	public static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}

		int depth = 1;

		while (depth != 0) {
			switch (parser.next()) {
				case XmlPullParser.END_TAG:
					depth--;
					break;
				case XmlPullParser.START_TAG:
					depth++;
					break;
			}
		}
	}
	
	/**
	 * use relevant code for parsing xml of body tag
	 * 
	 * @param datamodel
	 * @param parser
	 */
	protected abstract void parseBody(T datamodel, XmlPullParser parser) throws XmlPullParserException, IOException;

	/**
	 * Parse erros from xml stream
	 * 
	 * 
	 * @param datamodel
	 * @param parser
	 */
	private void parseErrors(BaseDatamodel datamodel, XmlPullParser parser) throws XmlPullParserException, IOException {
		ArrayList<ErrorDatamodel> errors = new ArrayList<ErrorDatamodel>();
		// An errors element that holds no error children leaves success true.
		datamodel.success = true;

		while (parser.next() != XmlPullParser.END_TAG) {
			int eventType = parser.getEventType();
			
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();

				if (XML_TAG_ERROR.equals(name)) {
					errors.add(parseError(parser));
				}
			}
		}

		addErrorsToDatamodel(datamodel, errors);

		return;
	}

	/**
	 * Parse a single error
	 * 
	 * @param parser
	 * @return
	 */
	private ErrorDatamodel parseError(XmlPullParser parser) throws XmlPullParserException, IOException {
		ErrorDatamodel error = new ErrorDatamodel();

		while (parser.next() != XmlPullParser.END_TAG) {
			int eventType = parser.getEventType();
			
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();

				if (XML_TAG_ERRORCODE.equals(name)) {
					error.code = readText(parser);
				} else if (XML_TAG_ERRORMSG.equals(name)) {
					error.message = readText(parser);
				} else if (XML_TAG_ERRORDOMAIN.equals(name)) {
					error.domain = readText(parser);
				} else {
					skip(parser);
				}
			}
		}

		return error;
	}

	/**
	 * Read a text between tags
	 * 
	 * @param parser
	 * @return
	 */
	public static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		String result = "";

		// An empty element returns "", because next() already lands on its end tag. Otherwise
		// nextTag() moves onto the end tag, so the caller's next() continues after it.
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}

		return result;
	}

	/**
	 * If any errors were parsed, mark the datamodel as failed and set its errors to them
	 * 
	 * @param datamodel
	 * @param errors
	 */
	private void addErrorsToDatamodel(BaseDatamodel datamodel, ArrayList<ErrorDatamodel> errors) {
		// An empty list leaves the datamodel's existing errors and success untouched.
		if (errors.size() > 0) {
			datamodel.success = false;

			datamodel.errors = errors.toArray(new ErrorDatamodel[errors.size()]);
		}
	}
}
