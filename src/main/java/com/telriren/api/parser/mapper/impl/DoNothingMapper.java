/*
 * A mapper that leaves any datamodel unchanged.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;

import java.util.HashMap;

/**
 * Dummy mapper class that does nothing.
 */
public class DoNothingMapper implements Mapper {

	/**
	 * Raw types let this accept any datamodel and map.
	 */
	@Override
	public void map(BaseDatamodel dm, HashMap o) {
	}
}
