/*
 * Scans an HTML response for a div with class=error and, if one is found, marks the datamodel
 * failed with a single error holding that div's text. Without such a div, success stays true.
 */
package com.telriren.api.parser.html;

import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.api.datamodel.DoTrialDatamodel;
import com.telriren.api.datamodel.ErrorDatamodel;
import com.telriren.api.parser.Parser;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * Basic parser for generic html responses.
 */
public class BaseHtmlParser implements Parser<DoTrialDatamodel> {

	private static final Pattern ERROR_DIV_PATTERN =
			Pattern.compile("<div[^>]*class=error[^>]*>\\s*([^\"]+)</div>");

	@Override
	public void parse(BaseDatamodel datamodel, InputStream is) {
		String errorMessage = null;
		Scanner s = new Scanner(is);
		datamodel.success = true;

		// A horizon of 0 lets the scan run to the end of the input rather than a fixed window.
		if (s.findWithinHorizon(ERROR_DIV_PATTERN, 0) != null) {
			// Group 1 is the text after leading whitespace, up to a closing div, with no double
			// quote in it. For example, <div class=error> Bad email</div> gives "Bad email".
			errorMessage = s.match().group(1);
		}

		if (errorMessage != null) {
			datamodel.success = false;
			datamodel.errors = new ErrorDatamodel[1];
			datamodel.errors[0] = new ErrorDatamodel();
			datamodel.errors[0].message = errorMessage;
			// The code is fixed, whatever the message says.
			datamodel.errors[0].code = "POST_DO_TRIAL_FAILED";
		}
	}
}
