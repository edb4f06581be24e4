/*
 * Copies the single "link" string entry of a values map into PreviewLinkDatamodel.link; all other
 * entries are ignored and the model is filled in place, with nothing returned.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.PreviewLinkDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to PreviewLinkDatamodel class.
 */
public class PreviewLinkMapper implements Mapper<PreviewLinkDatamodel> {

    @Override
    public void map(PreviewLinkDatamodel dataModel, HashMap<String, Object> values) {
        dataModel.link = MapperHelper.mapString(values, "link");
    }
}
