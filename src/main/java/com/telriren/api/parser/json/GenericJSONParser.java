package com.telriren.api.parser.json;

import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.api.parser.Parser;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class GenericJSONParser<T extends BaseDatamodel> implements Parser<T> {

	/**
	 * Copies all of the data from the object whose class is
	 * the same as buffer, to the newly resulted object of instance "result".
	 */
	private void copyObject(BaseDatamodel buffer, BaseDatamodel result) {
		// The instance fields of the runtime class and of its superclasses (errors, success) are
		// copied; static fields such as serialVersionUID are left alone.
		try {
			for (Class<?> objectClass = buffer.getClass(); objectClass != Object.class; objectClass = objectClass.getSuperclass()) {
				for (Field field : objectClass.getDeclaredFields()) {
					if (!Modifier.isStatic(field.getModifiers())) {
						field.setAccessible(true);
						field.set(result, field.get(buffer));
					}
				}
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
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		Gson gson = new Gson();
		// Gson fills a new instance of the runtime class, which is then copied into the caller's
		// object. Empty input makes Gson return null.
		BaseDatamodel buffer = gson.fromJson(br, datamodel.getClass());
		copyObject(buffer, datamodel);
		// Set after the copy, which also copies the buffer's unset success.
		datamodel.success = true;
		if (datamodel.errors != null && datamodel.errors.length > 0) {
			datamodel.success = false;
		}
	}
}
