package com.telriren.api.parser.mapper.infra;

import com.telriren.api.datamodel.BaseDatamodel;

import java.util.HashMap;

/**
 * Base mapper which every mapper should implement
 *
 * @param <T> - datamodel type
 */
public interface Mapper<T extends BaseDatamodel>
{
    /**
     * Maps website json result to datamodel
     *
     * @param datamodel datamodel to map
     * @param map value map
     */
    public void map(T datamodel, HashMap<String, Object> map);
}
