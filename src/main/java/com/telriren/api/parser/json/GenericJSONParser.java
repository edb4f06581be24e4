package com.telriren.api.parser.json;

import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.api.parser.Parser;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

public class GenericJSONParser<T extends BaseDatamodel> implements Parser<T> {

	/**
	 * Copies all of the data from the object whose class is
	 * the same as buffer, to the newly resulted object of instance "result".
	 */
	private void copyObject(BaseDatamodel buffer, BaseDatamodel result) {
		// Only fields declared by the runtime class itself are copied, not superclass fields.
		// Without setAccessible, a private field throws and stops the loop at that field.
		Class<?> objectClass = buffer.getClass();
		Field[] fields = objectClass.getDeclaredFields();
		try {
			for (Field field : fields) {
				field.set(result, field.get(buffer));
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the JSON response into the given datamodel.
	 *
	 * @param datamodel Empty datamodel response object passed by the client.
	 * @param is input stream for reading the response data
	 */
	@Override
	public void parse(BaseDatamodel datamodel,
			InputStream is) {
		datamodel.success = true;
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		Gson gson = new Gson();
		// Gson fills a new instance of the runtime class, which is then copied into the caller's
		// object. Empty input makes Gson return null.
		BaseDatamodel buffer = gson.fromJson(br, datamodel.getClass());
		copyObject(buffer, datamodel);
		if (datamodel.errors != null && datamodel.errors.length > 0) {
			datamodel.success = false;
		}
	}
}
