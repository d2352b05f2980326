package com.valdanix.device.util.query;

/**
 * Sort of one field: the field code and "asc" or "desc".
 */
public class SortInfo
{

	private String code;
	private String sort;

	public String getCode()
	{
		return code;
	}
	public void setCode(String code)
	{
		this.code = code;
	}
	public String getSort()
	{
		return sort;
	}
	public void setSort(String sort)
	{
		this.sort = sort;
	}

	public SortInfo()
	{
	}

	public SortInfo(String code, String sort)
	{
		this.code = code;
		this.sort = sort;
	}

}
