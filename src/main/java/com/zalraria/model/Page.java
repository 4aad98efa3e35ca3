/*
 * Generic holder for one page of results, with each field tied to a JSON key through JsonColumn.
 * The four values are set independently: nothing checks that root's size matches limit or that
 * start and totalProperty fit together, and root is null until set.
 */
package com.zalraria.model;

import com.zalraria.utils.json.JsonColumn;

import java.util.List;

public class Page<T> {

    @JsonColumn(name = "limit")
    private int limit;
    @JsonColumn(name = "root")
    private List<T> root;
    @JsonColumn(name = "start")
    private int start;
    @JsonColumn(name = "totalProperty")
    private int totalProperty;

    public int getLimit() {
        return this.limit;
    }

    public List<T> getRoot() {
        return this.root;
    }

    public int getStart() {
        return this.start;
    }

    public int getTotalProperty() {
        return this.totalProperty;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setRoot(List<T> root) {
        this.root = root;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setTotalProperty(int totalProperty) {
        this.totalProperty = totalProperty;
    }
}
