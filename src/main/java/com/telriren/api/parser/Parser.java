package com.telriren.api.parser;

import com.telriren.api.datamodel.BaseDatamodel;

import java.io.InputStream;

/**
 * Interface for API response parsers
 */
public interface Parser<T extends BaseDatamodel> {

	/**
	 * Parses an InputStream of an API response to a given Datamodel type.
	 * @param datamodel Datamodel to fill with the parsed data.
	 * @param is The inputStream to be parsed.
	 */
	public void parse(BaseDatamodel datamodel, InputStream is);
}
