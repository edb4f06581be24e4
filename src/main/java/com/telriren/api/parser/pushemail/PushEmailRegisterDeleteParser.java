/*
 * Records a success with no errors on the datamodel without reading the content stream, so any
 * response, even an empty one, counts as success.
 */
package com.telriren.api.parser.pushemail;

import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.api.datamodel.PushEmailRegisterDeleteDatamodel;
import com.telriren.api.parser.Parser;

import java.io.InputStream;

public class PushEmailRegisterDeleteParser implements Parser {
	@Override
	public void parse(BaseDatamodel baseDatamodel, InputStream content) {
		// Any datamodel of another type makes this cast throw ClassCastException.
		PushEmailRegisterDeleteDatamodel datamodel = (PushEmailRegisterDeleteDatamodel) baseDatamodel;

		datamodel.errors = null;
		datamodel.success = true;

		return;
	}
}
