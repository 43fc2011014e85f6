/*
 * Parses and builds query-style messages made of name=value pairs joined by '&'. Known names and
 * request words map to integer codes through two parallel string tables. The constructor splits a
 * message into JHTTPToken objects, kept in order, and records where each known name appeared. It
 * also decodes the request and response values. The static put methods each append one pair plus
 * the terminator to a string, so chained calls build text that the constructor reads back.
 */
package com.seltaren.platform.jhttp;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class JHTTP 
{
	// Tokens
	public static final int NameFIRST = 0;
	/**
	 * Each Name code is an index into _nameText, so the constants and the table entries must stay
	 * in the same order.
	 */
	public static final int NameBROKER = NameFIRST + 0;
	public static final int NameCLIENT = NameFIRST + 1;
	public static final int NameHOST = NameFIRST + 2;
	public static final int NameJEDI = NameFIRST + 3;
	public static final int NamePORT = NameFIRST + 4;
	public static final int NamePROXY = NameFIRST + 5;
	public static final int NameREQUEST = NameFIRST + 6;
	public static final int NameRESPONSE = NameFIRST + 7;
	public static final int NameSEQUENCE = NameFIRST + 8;
	public static final int NameSERVER = NameFIRST + 9;
	public static final int NameSESSION = NameFIRST + 10;
	public static final int NameTEXT = NameFIRST + 11;
	public static final int NameTIMEOUT = NameFIRST + 12;
	public static final int NameDEBUG = NameFIRST + 13;
	public static final int NameSPEED = NameFIRST + 14;
	public static final int NameFFWD = NameFIRST + 15;
	public static final int NamePART = NameFIRST + 16;
	public static final int NameRESOLVED = NameFIRST + 17;
	public static final int NameWAIVED = NameFIRST + 18;
	public static final int NamePRICE = NameFIRST + 19;
	public static final int NameGOT_CLOSE = NameFIRST + 20;
	public static final int NameWINDOW_SIZE = NameFIRST + 21;
	public static final int NamePACKET_SIZE = NameFIRST + 22;
	public static final int NameCHANNEL = NameFIRST + 23;
	/**
	 * NameLAST equals the length of _nameText and serves as both the loop bound and the size of
	 * the index array.
	 */
	public static final int NameLAST = NameFIRST + 24;
	/**
	 * Marks a parsed token whose name text is not in the table; the token keeps the raw text
	 * instead.
	 */
	public static final int NameUNKNOWN = NameLAST + 1;
	public static final int NameINVALID = -1;

	private static final String[] _nameText =
		{
			"broker",
			"client",
			"host",
			"jedi",
			"port",
			"proxy",
			"request",
			"response",
			"sequence",
			"server",
			"session",
			"text",
			"timeout",
			"debug",
			"speed",
			"ffwd",
			"part",
			"resolved",
			"waived",
			"price",
			"got_close",
			"tokens",
			"packetsize",
			"channel"
		};

	// Requests
	public static final int RequestFIRST = 0;
	public static final int RequestAUTH = RequestFIRST + 0;
	public static final int RequestCREATE = RequestFIRST + 1;
	public static final int RequestDELETE = RequestFIRST + 2;
	public static final int RequestEXIT = RequestFIRST + 3;
	public static final int RequestJOIN = RequestFIRST + 4;
	public static final int RequestLOG = RequestFIRST + 5;
	public static final int RequestPING = RequestFIRST + 6;
	public static final int RequestQUIT = RequestFIRST + 7;
	public static final int RequestREJOIN = RequestFIRST + 8;
	public static final int RequestREPLAY = RequestFIRST + 9;
	public static final int RequestEXPERTARRIVED = RequestFIRST + 10;
	public static final int RequestENDPAGE = RequestFIRST + 11;
	/**
	 * RequestLAST equals the length of _requestText, so valid request codes run from 0 to 11.
	 */
	public static final int RequestLAST = RequestFIRST + 12;
	public static final int RequestUNKNOWN = RequestLAST + 1;
	public static final int RequestINVALID = -1;

	private static final String[] _requestText =
		{
			"auth",
			"create",
			"delete",
			"exit",
			"join",
			"log",
			"ping",
			"quit",
			"rejoin",
			"replay",
			"expertarrived",
			"endpage"
		};

	private static final String Version = "HTTP/1.0";
	private Vector _tokenVector = new Vector();
	/**
	 * Becomes RequestUNKNOWN as soon as a "request" pair carries a value, even one that matches no
	 * entry.
	 */
	private int _request = RequestINVALID;
	/**
	 * Stays -1 unless a "response" value parses as an integer; a later parse failure leaves the
	 * earlier value.
	 */
	private int _response = -1;
	/**
	 * Maps a name code to the position of its token in _tokenVector, with -1 meaning the name was
	 * not seen.
	 */
	private int[] _tokenVectorIndex = new int[NameLAST];

	public JHTTP(String text)
	{
		char[] terminator = { terminator()};
		char[] separator = { separator()};
		String terminatorString = new String(terminator);
		String separatorString = new String(separator);
		// StringTokenizer skips empty pieces, so "a&&b" yields two segments and a leading "=x"
		// yields the name "x".
		StringTokenizer tokens = new StringTokenizer(text, terminatorString);
		for (int i = 0; i < NameLAST; i++)
		{
			_tokenVectorIndex[i] = -1;
		}
		int index = 0;
		while (tokens.hasMoreTokens())
		{
			String input = tokens.nextToken();
			StringTokenizer items = new StringTokenizer(input, separatorString);
			JHTTPToken token = new JHTTPToken();
			// The token is added before its items are read, so a segment with no '=' becomes a
			// token with a null value.
			_tokenVector.addElement(token);
			int i = 0;
			while (items.hasMoreTokens())
			{
				String item = items.nextToken();
				if (i == 0)
				{
					int j = NameFIRST;
					while (j < NameLAST && !item.equals(_nameText[j]))
					{
						++j;
					}
					if (j < NameLAST)
					{
						token.setName(j);
						// A repeated name overwrites this index, so token() returns the last
						// occurrence.
						_tokenVectorIndex[j] = index;
					}
					else
					{
						token.setName(NameUNKNOWN);
						token.setNameText(item);
					}
				}
				else if (i == 1)
				{
					token.setValue(item);
					int nameToken = token.getName();
					if (nameToken == NameREQUEST)
					{
						// For example, "request=join&session=42" sets _request to 4 (RequestJOIN)
						// and records session at index 1.
						_request = RequestUNKNOWN;
						if (item != null)
						{
							int j = RequestFIRST;
							while (j < RequestLAST && !item.equals(_requestText[j]))
							{
								++j;
							}
							if (j < RequestLAST)
							{
								_request = j;
							}
						}
					}
					else if (nameToken == NameRESPONSE)
					{
						if (item != null)
						{
							try
							{
								_response = Integer.parseInt(item);
							}
							catch (NumberFormatException ex) {}
						}
					}
				}
				else
				{
					// Any items after the second, as in "a=b=c", are dropped.
					break;
				}
				++i;
			}
			++index;
		}
	}

	public static String nameText(int token)
	{
		String text = null;
		if (nameValid(token))
		{
			text = _nameText[token];
		}
		return text;
	}

	public static boolean nameValid(int token)
	{
		return NameFIRST <= token && token < NameLAST;
	}

	/**
	 * Returns null for an invalid code; otherwise appends, for example, "request=join&" for code
	 * 4.
	 */
	public static String putRequest(String message, int request)
	{
		String result = null;
		if (requestValid(request))
		{
			result =
				message.concat(
					_nameText[NameREQUEST]
						+ separator()
						+ _requestText[request]
						+ terminator());
		}
		return result;
	}

	public static String putResponse(String message, int response)
	{
		return putToken(message, NameRESPONSE, response);
	}

	/**
	 * A token with NameUNKNOWN fails nameValid in the called method, so the result is null rather
	 * than the message.
	 */
	public static String putToken(String message, JHTTPToken token)
	{
		String result = message;
		if (token != null)
		{
			result = putToken(message, token.getName(), token.getValue());
		}
		return result;
	}

	public static String putToken(String message, int token, String value)
	{
		String result = null;
		if (nameValid(token))
		{
			result =
				message.concat(_nameText[token] + separator() + value + terminator());
		}
		return result;
	}

	public static String putToken(String message, int token, int value)
	{
		String result = null;
		if (nameValid(token))
		{
			result =
				message.concat(_nameText[token] + separator() + String.valueOf(value) + terminator());
		}
		return result;
	}

	public int request()
	{
		return _request;
	}

	public static String requestText(int request)
	{
		String text = null;
		if (requestValid(request))
		{
			text = _requestText[request];
		}
		return text;
	}

	public boolean requestValid()
	{
		return RequestFIRST <= _request && _request < RequestLAST;
	}

	public static boolean requestValid(int request)
	{
		return RequestFIRST <= request && request < RequestLAST;
	}

	public int response()
	{
		return _response;
	}

	public boolean responseOk()
	{
		// Any non-negative parsed value counts as ok; -1, the initial value, means no response or
		// an unparsable one.
		return (_response >= 0);
	}

	public static boolean responseOk(int response)
	{
		return (response >= 0);
	}

	public static char separator()
	{
		return '=';
	}

	public static char terminator()
	{
		return '&';
	}

	/**
	 * Returns null for an invalid code or a name absent from the parsed text.
	 */
	public JHTTPToken token(int name)
	{
		JHTTPToken token = null;
		if (nameValid(name) && _tokenVectorIndex[name] >= 0)
		{
			token = (JHTTPToken)(_tokenVector.elementAt(_tokenVectorIndex[name]));
		}
		return token;
	}

	public Enumeration tokens()
	{
		return _tokenVector.elements();
	}

	public static String uri()
	{
		return "/Jedi?";
	}

	public static String version()
	{
		return Version;
	}
}
