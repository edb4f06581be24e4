/*
 * Reads a whole response stream into the byte array of a binary datamodel, marking failure if
 * reading throws.
 */
package com.telriren.api.parser.binary;

import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.api.datamodel.BinaryDatamodel;
import com.telriren.api.parser.Parser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BinaryParser implements Parser<BinaryDatamodel> {

	@Override
	public void parse(BaseDatamodel datamodel, InputStream is) {
	    // Throws ClassCastException unless the datamodel is a BinaryDatamodel, which is the case
	    // the factory selects this parser for.
	    BinaryDatamodel binaryDatamodel = (BinaryDatamodel) datamodel;
		// Set before reading and cleared on IOException, so a failed read leaves bytes as it was.
		datamodel.success = true;
	    try {
		    final ByteArrayOutputStream rv = new ByteArrayOutputStream();
	        int nRead;
	        byte[] data = new byte[16384];

	        // Only the nRead bytes actually filled in each 16384-byte chunk are copied, so a short
	        // final read adds no stale bytes.
	        while ((nRead = is.read(data, 0, data.length)) != -1) {
	          rv.write(data, 0, nRead);
	        }
	        rv.flush();
	        binaryDatamodel.bytes = rv.toByteArray();
	    } catch (IOException e) {
			e.printStackTrace();
			datamodel.success = false;
		}
	}
}
