/*
 * Turns a four-character component name into the int tag written into common message headers by
 * packing four bytes big-endian. Its zero-valued constants are treated by the header parser as
 * "accept any" wildcards.
 */
package com.pelvaro.foundation;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public final class CommonMessageDefs
{
    private CommonMessageDefs() { }
    
    public static final short kNullMessageKind = 0;
    public static final int kNullMessageComponent = 0;
    public static final short kNullMessageVersion = 0;
    
    public static int toMessageComponent(String str)
    {
    	if (str.length() != 4)
    	{
    		throw new IllegalArgumentException("Invalid component name");
    	}

        Charset charSet = Charset.forName("UTF-8");
        // A freshly created encoder reports unmappable or malformed input, such as an unpaired
        // surrogate, as an exception rather than substituting bytes.
        CharsetEncoder encoder = charSet.newEncoder();
        ByteBuffer encoded;

        try
        {
            encoded = encoder.encode(CharBuffer.wrap(str));
        } catch (CharacterCodingException e)
        {
            throw new IllegalArgumentException("Invalid component name", e);
        }

        if (encoded.limit() != 4)
        {
            throw new IllegalArgumentException("Invalid component name");
        }

        // ByteBuffer defaults to big-endian, so "ABCD" becomes 0x41424344, with the first
        // character in the highest byte.
        int result = encoded.getInt();

        return result;
    }

    public static int toMessageComponent(char [] name)
    {
        if (name.length != 4)
        {
        	throw new IllegalArgumentException("Invalid component name");
        }
        
        Charset charSet = Charset.forName("UTF-8");
        CharsetEncoder encoder = charSet.newEncoder();
        ByteBuffer encoded;

        try
        {
            encoded = encoder.encode(CharBuffer.wrap(name));
        } catch (CharacterCodingException e)
        {
            throw new IllegalArgumentException("Invalid component name", e);
        }

        if (encoded.limit() != 4)
        {
            throw new IllegalArgumentException("Invalid component name");
        }

        int result = encoded.getInt();

        return result;
    }


    public static int toMessageComponent(byte [] name) 
    {
		if (name.length != 4)
		{
        	throw new IllegalArgumentException("Invalid component name");
		}
		else
		{
		    ByteBuffer messageReader = ByteBuffer.wrap(name);

		    // The raw bytes are used as given; only the length is checked.
		    return messageReader.getInt();
		}
    }
}
