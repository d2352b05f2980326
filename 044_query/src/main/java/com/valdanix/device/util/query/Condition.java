package com.valdanix.device.util.query;

/**
 * One filter of a query: the field code, the operator code (EQ, NE, LIKE, IN, ...) and the value
 * (a List for IN/NIN).
 */
public class Condition
{

	private String code;
	private String operate;
	private Object value;

	public String getCode()
	{
		return code;
	}
	public void setCode(String code)
	{
		this.code = code;
	}
	public String getOperate()
	{
		return operate;
	}
	public void setOperate(String operate)
	{
		this.operate = operate;
	}
	public Object getValue()
	{
		return value;
	}
	public void setValue(Object value)
	{
		this.value = value;
	}

	public Condition()
	{
	}

	public Condition(String code, String operate, Object value)
	{
		this.code = code;
		this.operate = operate;
		this.value = value;
	}

	@Override
	public String toString()
	{
		return "Condition{code=" + code + ", operate=" + operate + ", value=" + value + "}";
	}

}
