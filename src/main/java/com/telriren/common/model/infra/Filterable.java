/*
 * Contract for models holding a filter string that callers can read and replace.
 */
package com.telriren.common.model.infra;

public interface Filterable {

    public String getFilter();

    public void setFilter(String filter);

}
