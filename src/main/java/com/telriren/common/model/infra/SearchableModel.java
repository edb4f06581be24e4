package com.telriren.common.model.infra;

/**
 * T carries the search query; useSearch picks whether observers see search or base results.
 */
public interface SearchableModel<T> extends Filterable {

    /**
     * Sets the data used to search with
     */
    public void setSearchData(T data);

    /**
     * @param use enables search if true, else set to base.
     */
    public void useSearch(boolean use);

}
