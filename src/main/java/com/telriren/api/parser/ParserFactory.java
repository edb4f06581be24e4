package com.telriren.api.parser;

import com.telriren.api.request.infra.BaseRequest;

/**
 * Factory class for returning correct parsers
 */
public interface ParserFactory {

	/**
	 * Should determine which Parser is needed for the given request object, or
	 * a client class of in the request object that requires specific handling.
	 */
	public Parser<?> getParserForRequest(BaseRequest<?> baseRequest);
}
