/*
 * Holds one name/value pair parsed by JHTTP; only the parser sets its fields.
 */
package com.seltaren.platform.jhttp;

public class JHTTPToken
{
	private int _name = JHTTP.NameINVALID;
	private String _nameText = null;
	private String _value = null;

	public int getName()
	{
		return _name;
	}
	public String getNameText()
	{
		return _nameText;
	}
	public String getValue()
	{
		return _value;
	}
	protected JHTTPToken()
	{
	}
	protected void setName(int name)
	{
		_name = name;
		// Known codes get their table text; NameUNKNOWN yields null until setNameText supplies the
		// raw text.
		_nameText = JHTTP.nameText(_name);
	}
	protected void setNameText(String text)
	{
		_nameText = text;
	}
	protected void setValue(String value)
	{
		_value = value;
	}
}
