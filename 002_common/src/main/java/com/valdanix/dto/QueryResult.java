/*
 * Holds one page of query items plus the total count of matching rows across all pages.
 */
package com.valdanix.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询结果: 本页数据与总数
 */
public class QueryResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<T> items;

    /**
     * Total of all matches, so it can exceed items.size(); it stays 0 after the no-argument
     * constructor.
     */
    private long rowCount;

    public QueryResult() {
    }

    public QueryResult(List<T> items, long rowCount) {
        this.items = items;
        this.rowCount = rowCount;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public long getRowCount() {
        return rowCount;
    }

    public void setRowCount(long rowCount) {
        this.rowCount = rowCount;
    }
}
