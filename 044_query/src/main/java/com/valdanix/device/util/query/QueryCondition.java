/*
 * Carries a query's filter conditions, sort entries and paging values as a mutable holder with no
 * logic of its own.
 */
package com.valdanix.device.util.query;

import java.util.ArrayList;
import java.util.List;

public class QueryCondition
{

	private List<Condition> filterPropertyMap = new ArrayList<Condition>();
	private List<SortInfo> sortValueMap = new ArrayList<SortInfo>();
	/**
	 * Boxed so that null can mean unset, and no range is enforced on either paging value.
	 */
	private Integer pageIndex;
	private Integer pageSize;

	/**
	 * Returns the held list itself, so adding to it changes this query.
	 */
	public List<Condition> getFilterPropertyMap()
	{
		return filterPropertyMap;
	}
	public void setFilterPropertyMap(List<Condition> filterPropertyMap)
	{
		this.filterPropertyMap = filterPropertyMap;
	}
	public List<SortInfo> getSortValueMap()
	{
		return sortValueMap;
	}
	public void setSortValueMap(List<SortInfo> sortValueMap)
	{
		this.sortValueMap = sortValueMap;
	}
	public Integer getPageIndex()
	{
		return pageIndex;
	}
	public void setPageIndex(Integer pageIndex)
	{
		this.pageIndex = pageIndex;
	}
	public Integer getPageSize()
	{
		return pageSize;
	}
	public void setPageSize(Integer pageSize)
	{
		this.pageSize = pageSize;
	}

	public QueryCondition()
	{
	}

	/**
	 * Stores the given list references as they are, and any argument may be null.
	 */
	public QueryCondition(List<Condition> filterPropertyMap, List<SortInfo> sortValueMap, Integer pageIndex, Integer pageSize)
	{
		this.filterPropertyMap = filterPropertyMap;
		this.sortValueMap = sortValueMap;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

}
