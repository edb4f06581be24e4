/*
 * Ignores the content stream and always marks the datamodel successful with no errors, whatever
 * the server sent back.
 */
package com.telriren.api.parser.pushemail;

import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.api.datamodel.PushEmailRegisterDatamodel;
import com.telriren.api.parser.Parser;

import java.io.InputStream;

public class PushEmailRegisterParser implements Parser {

	@Override
	public void parse(BaseDatamodel baseDatamodel, InputStream content) {
		// Any datamodel of another type makes this cast throw ClassCastException.
		PushEmailRegisterDatamodel datamodel = (PushEmailRegisterDatamodel) baseDatamodel;
		
		datamodel.errors = null;
		datamodel.success = true;
		
		return;
	}

}
