/*
 * Turns an XML response into nested HashMaps and hands them to the mapper chosen for the
 * datamodel. parseTag recursively builds one map per element from its attributes, child elements
 * and text; elements named in sCollections instead get a list of child maps through
 * parseCollection. parse then unwraps the response and body levels and maps errors and success.
 * Unless the datamodel is a LoginDatamodel, it also unwraps a single remaining wrapper element
 * before mapping. XML or I/O failures mark the datamodel unsuccessful.
 */
package com.telriren.api.parser.xml;

import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.api.datamodel.LoginDatamodel;
import com.telriren.api.parser.Parser;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperFactory;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GenericXmlParser<T extends BaseDatamodel> implements Parser<T> {
	
	public static String COLLECTION_ITEMS_KEY = "___items";
	
	/**
	 * Tag names whose children are kept as an ordered list, so repeated children such as several
	 * deck elements do not overwrite one another.
	 */
	private static HashSet<String> sCollections = new HashSet<String>();
	static {
		sCollections.add("errors");
		sCollections.add("decks");
		sCollections.add("pitches");
		sCollections.add("slides");
		sCollections.add("viewers");
		sCollections.add("sessions");
		sCollections.add("alerts");
		sCollections.add("views");
		sCollections.add("leadform_options");
		sCollections.add("template_owners");
		sCollections.add("templates");
		sCollections.add("contacts");
		sCollections.add("companies");
		sCollections.add("features");
		sCollections.add("downloads");
		sCollections.add("deletes");
		sCollections.add("leads");
		sCollections.add("sections");
		sCollections.add("phones");
		sCollections.add("contact_emails");
		sCollections.add("notifications");
		sCollections.add("supported_upload_types");
		sCollections.add("users");
	}

	private boolean isCollection(String tagName) {
		return sCollections.contains(tagName);
	}
	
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
			
			// make sure we get to a start tag event
			while (parser.next() != XmlPullParser.START_TAG) {
				if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
					datamodel.success = false;
					return;
				}
			}

			HashMap<String, Object> map = new HashMap<String, Object>();
			
			String name = parser.getName();
			map.put(name, parseTag(parser));
			
			// The response wrapper is stripped only when the root element itself is named
			// response; any other root stays keyed by its own name.
			if (map.containsKey("response") && "response".equals(name)) {
				map = (HashMap<String, Object>) map.get("response");
				if (map == null){
					datamodel.success = false;
					return;
				}
			}
			MapperHelper.mapErrorsAndSuccess(datamodel, map);
			
			// From here on only the contents of body reach the mapper.
			if (map.containsKey("body")) {
				map = (HashMap<String, Object>) map.get("body");
				if (map == null){
					datamodel.success = false;
					return;
				}
			}
			
			// For example, a body holding only a decks element becomes the decks map with its
			// ___items list; with two children, or with a single child that was read as plain
			// text, the map is left as is.
			if (hasTopLevelTag(datamodel)) {
				Set keySet = map.keySet();
				if (keySet.size() == 1) {
					String key = (String) keySet.iterator().next();
					
					Object value = map.get(key);
					
					map = value instanceof HashMap ? (HashMap<String, Object>) value : map;
				}
			}
				
			Mapper mapper = MapperFactory.getMapper(datamodel);

			mapper.map(datamodel, map);
		} catch (XmlPullParserException e) {
			datamodel.success = false;

			e.printStackTrace();
		} catch (IOException e) {
			datamodel.success = false;

			e.printStackTrace();
		}

		return;
	}


	private boolean hasTopLevelTag(BaseDatamodel datamodel) {
		return (datamodel instanceof LoginDatamodel) == false;
	}

	/**
	 * Each child element becomes its own map, in document order, until the collection's end tag;
	 * text between children is dropped.
	 */
	protected ArrayList<Object> parseCollection(final XmlPullParser parser) throws XmlPullParserException, IOException {
		ArrayList<Object> list = new ArrayList<Object>();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				list.add(parseTag(parser));
			}
		}
		
		return list;
	}
	
	/**
	 * Needs the parser on a start tag and leaves it on the matching end tag, so callers can keep
	 * looping after the call.
	 */
	protected HashMap<String, Object> parseTag(final XmlPullParser parser) throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException("Cannot parse tag starting with a non start tag! Event type: " + parser.getEventType());
		}

		String tagName = parser.getName();
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		fillAttributes(parser, map);
		
		if (isCollection(tagName)) {
			map.put(COLLECTION_ITEMS_KEY, parseCollection(parser));
		} else {
			while (parser.next() != XmlPullParser.END_TAG) {
				int eventType = parser.getEventType();
	
				if (eventType == XmlPullParser.START_TAG) {
					HashMap<String, Object> tag = parseTag(parser);
					
					// A child with non-blank text collapses to that string, losing its attributes
					// and nested elements; getName here reads the child's end tag, which has the
					// same name, and a repeated child name overwrites the earlier entry.
					if (tag.containsKey("___value")) {
						map.put(parser.getName(), tag.get("___value"));
					} else {
						map.put(parser.getName(), tag);
					}
				} else if (eventType == XmlPullParser.TEXT) {
					// Whitespace-only text is ignored; other text is stored untrimmed, and later
					// text replaces earlier text.
					if (parser.getText().trim().length() > 0) {
						map.put("___value", parser.getText());
					}
				}
			}
		}
		
		return map;
	}

	/**
	 * Attributes share the map with child keys, so a child element with the same name replaces the
	 * attribute value.
	 */
	private void fillAttributes(XmlPullParser parser, HashMap<String, Object> map) {
		int attrCount = parser.getAttributeCount();
		for (int i = 0; i < attrCount; i++) {
			map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
	}
}
