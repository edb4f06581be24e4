/*
 * Picks the response parser for a request by testing the request's runtime class in a fixed order,
 * and in one branch the class of its datamodel. Most branches build a new parser on each call. The
 * JSON and XML fallbacks are single instances owned by the factory and handed to every request
 * that reaches them. Because the chain is first-match, the order of the tests decides which parser
 * a request gets.
 */
package com.telriren.api.parser;

import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.api.datamodel.BinaryDatamodel;
import com.telriren.api.parser.binary.BinaryParser;
import com.telriren.api.parser.html.BaseHtmlParser;
import com.telriren.api.parser.json.GenericJSONParser;
import com.telriren.api.parser.pushemail.PushEmailRegisterDeleteParser;
import com.telriren.api.parser.pushemail.PushEmailRegisterParser;
import com.telriren.api.parser.xml.GenericXmlParser;
import com.telriren.api.parser.xml.LogoutXmlParser;
import com.telriren.api.parser.xml.PingXmlParser;
import com.telriren.api.parser.xml.SectionsXmlParser;
import com.telriren.api.request.TokenRefreshRequest;
import com.telriren.api.request.impl.DeckDataRequest;
import com.telriren.api.request.impl.ForgotPasswordRequest;
import com.telriren.api.request.impl.LogoutRequest;
import com.telriren.api.request.impl.PingRequest;
import com.telriren.api.request.impl.PresentationListRequest;
import com.telriren.api.request.impl.PushEmailRegisterDeleteRequest;
import com.telriren.api.request.impl.PushEmailRegisterRequest;
import com.telriren.api.request.impl.SearchDeckDataRequest;
import com.telriren.api.request.infra.BaseRequest;

/**
 * Basic parser factory implementation.
 */
public class BaseParserFactory implements ParserFactory {

	/**
	 * Created once per factory and returned for every request that falls through to the last
	 * branch, so one instance serves many requests.
	 */
	private final GenericXmlParser<BaseDatamodel> mGenericXmlParser =
			new GenericXmlParser<BaseDatamodel>();
	private final GenericJSONParser<BaseDatamodel> mGenericJSONParser =
			new GenericJSONParser<BaseDatamodel>();

	@Override
	public Parser<?> getParserForRequest(BaseRequest<?> baseRequest) {
		if (baseRequest instanceof LogoutRequest) {
			return new LogoutXmlParser();
		} else if (baseRequest instanceof PingRequest) {
			return new PingXmlParser();
		} else if (baseRequest instanceof DeckDataRequest ||
				baseRequest instanceof SearchDeckDataRequest ||
				baseRequest instanceof PresentationListRequest) {
			return new SectionsXmlParser();
		} else if (baseRequest.getDatamodel() instanceof BinaryDatamodel){
			return new BinaryParser();
		} else if (baseRequest instanceof ForgotPasswordRequest) {
			return new BaseHtmlParser();
		} else if (baseRequest instanceof PushEmailRegisterRequest) {
			return new PushEmailRegisterParser();
		} else if (baseRequest instanceof PushEmailRegisterDeleteRequest) {
			return new PushEmailRegisterDeleteParser();
		} else if (baseRequest instanceof TokenRefreshRequest) {
			// Token refresh is the only request type sent to the shared JSON parser; all remaining
			// types get the shared XML parser.
			return mGenericJSONParser;
		} else {
			return mGenericXmlParser;
		}
	}
}
