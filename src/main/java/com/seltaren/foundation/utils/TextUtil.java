package com.seltaren.foundation.utils;

/**
 * A collection of text/string related functions to get around
 * some String limitations.
 */
public class TextUtil
{
  /** Dictionary of hex digits */
  public final static char[] hexDict = new char[] {
      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
  
  
  private TextUtil() {}

  /**
   * Returns some text from a buffer as lines are often separated
   * with various types of line feeds. There is no buffer starvation,
   * ie. the position stops right at the end of the line if a LF or
   * a CR is not found.<P>
   * 
   * @param in
   * @return String
   */
  public static String readLine(DataBuffer in)
  {
    StringBuffer result = new StringBuffer();
    boolean found = false;

    try
    {
      char c;
      while (true)
      {
        // Each read takes a 2-byte char, not a single byte. Any run of CR and LF, such as CRLF or
        // blank lines, is taken as one line end.
        c = in.readChar();
        if (c == '\r' || c == '\n')
          found = true;          
        else if (found)
        {
          // The first char after the line end has already been read. Stepping back 2 bytes leaves
          // it for the next call.
          in.setPosition(in.getPosition() - 2);
          break;
        }
        else 
          result.append(c);
      }
    }
    catch (Exception e)
    { }
    
    // At the end of the data readChar throws, the exception is swallowed, and what was collected
    // is returned, "" if nothing was.
    return result.toString();
  }

  /**
   * Returns an array of objects turned in a comma separated string
   * 
   * @param b
   * @return String
   */
  public static String arrayToString(Object[] b)
  {
    // A null array gives "", and null elements appear as "null".
    if (b == null)
      return "";
    String result = "";
    for (int i = 0; i < b.length; i++)
    {
      if (i > 0)
        result += ", ";
      result += b[i];
    }
    return result;
  }

  /**
   * Split a string, the CLDC way
   * 
   * @param source
   * @param separators
   * @return String[]
   */
  public static String[] split(String source, String separators)
  {
    IntegerSet poss = new IntegerSet();

    for (int i = 0; i < separators.length(); i++)
    {
      char c = separators.charAt(i);
      int p = source.indexOf(c);
      while (p > -1)
      {
        poss.add(p);
        p = source.indexOf(c, p + 1);
      }
    }
    // The string length is the last cut point, so the text after the final separator is kept.
    poss.add(source.length());

    int[] posArray = poss.toArray(true);
    String[] fields = new String[posArray.length];
    int index = 0;
    int start = 0;
    for (int i = 0; i < posArray.length; i++)
    {
      int end = posArray[i];
      // Fields of zero length are dropped, so leading, trailing or adjacent separators add
      // nothing: split("a,,b", ",") gives {"a", "b"}.
      if (end > start)
      {
        fields[index] = source.substring(start, end);
        index++;
      }
      start = end + 1;
    }
    
    String[] result = new String[index];
    System.arraycopy(fields, 0, result, 0, index);
    
    return result;
  }

  /**
   * Compares two bytes arrays
   * 
   * @param b1
   * @param b2
   * @return boolean
   */
  public static boolean compare(byte[] b1, byte[] b2)
  {
    boolean result = false;
    if (b1.length == b2.length)
    {
      result = true;
      for (int i = 0; i < b1.length; i++)
      {
        if (b1[i] != b2[i])
        {
          result = false;
          break;
        }
      }
    }
    return result;
  }

  /**
   * Returns a string that contains the representation of the byte array passed as a hex string
   * 
   * @param buffer
   * @return String
   */
  public static String bytesToHex(byte buffer[])
  {
    return bytesToHex(buffer, 0, buffer.length, "");
  }

  /**
   * Returns a string that contains the representation of the byte array passed as a hex string
   * 
   * @param buffer
   * @param offset Offset in <buffer>
   * @param numberOfBytes # of bytes to convert
   * @param separator In the form <: ,>
   * 
   * @return String
   */
  public static String bytesToHex(byte buffer[], int offset, int numberOfBytes, String separator)
  {
	  if(offset >= buffer.length)
		  return "";
	  // A count that is zero, negative or too large means everything from offset to the array end.
	  if(numberOfBytes <= 0 || numberOfBytes >= buffer.length-offset)
		  numberOfBytes = buffer.length-offset;
	  
	  int endPos = offset+numberOfBytes;

	  int lengthSeparator = 0;
	  if(separator != null)
		  lengthSeparator = separator.length();
	    
	  // A separator is written before every byte, and the first one is cut off when the string is
	  // built: bytes 0A FF with ":" give "0A:FF". A null separator counts as none.
	  char[] consumedBuffer = new char[(lengthSeparator+2)*numberOfBytes];
	  
	  for(int pos = offset, posFill = 0; pos < endPos; pos++) 
      {
	    if(lengthSeparator > 0)
	    {
	    	separator.getChars(0, lengthSeparator, consumedBuffer, posFill);	
	    	posFill += lengthSeparator;
	    }
	    	
        byte curByte = buffer[pos];

        // Masking after the shift drops the sign, so a negative byte such as FF maps to index 15.
        consumedBuffer[posFill++] = hexDict[(curByte >> 4) & 0xF];
        consumedBuffer[posFill++] = hexDict[curByte & 0xF];
      }

	   // The leading separator is skipped
	   return String.valueOf(consumedBuffer, lengthSeparator, consumedBuffer.length-lengthSeparator);
  }
  
  /**
   * Returns a byte array that contains the hex representation of the string passed
   * 
   * @param hexText
   * @return byte[]
   */
  public static byte[] hexToBytes(String hexText)
  {
    int size = hexText.length()/2;
    int writePos = size;
    // The text is read backwards, so digits pair from the right: "0A1" gives {00, A1}. Any non-hex
    // char ends a pair, so a lone digit becomes its own byte: "A 1" gives {0A, 01}.
    int posNovel = hexText.length()-1; 
    int novel = -1; // Novel number to insert in buffer    
    byte bufferByteArray[] = new byte[size+1];    

    // Filled from the end, reading the text backwards
    while(posNovel >= 0)    	
    {
      int number = fromHex(hexText.charAt(posNovel));
      if(number < 0) // Spaces, separators
      {
        if(novel >= 0)
          bufferByteArray[writePos--] = (byte) (novel);
        novel = -1;
      }
      else if(novel < 0)
        novel = number;
      else
      {
        bufferByteArray[writePos--] = (byte) (novel|(number<<4));    
        novel = -1;
      } 
      posNovel--;
    }

    if (novel >= 0)
      bufferByteArray[writePos--] = (byte) (novel);
    // writePos has stepped one slot before the first byte written, and the result keeps only the
    // filled tail.
    writePos++; // First written slot
	byte[] resultBA = new byte[bufferByteArray.length-writePos];
	int i = 0;
	while(writePos < bufferByteArray.length)
	{
		resultBA[i++] = bufferByteArray[writePos++];	
	}
	
    return resultBA;
  }

  /**
   * Returns a <b>DataBuffer</b> that contains the hex representation 
   * of the string passed.
   * 
   * @param hexText hexadecimal string.
   * @return <b>DataBuffer</b> Valid DataBuffer; or null if an error happens.
   */
  public static DataBuffer hexToDataBuffer(String hexText)
  { 
    DataBuffer db = null;
    
    // Exceptions from hexToBytes are not caught; only a failed write yields null.
    byte bufData[] = hexToBytes(hexText); // May throw exceptions
    db = new DataBuffer();
    
    try
    {
    	db.write(bufData); 
    }
    catch(Exception e)
    {
    	return null;
    }
    
    // The buffer is rewound so reading starts at the first decoded byte.
    db.setPosition(0);
    
    return db;
  }

  /////////// Internal methods
  /**
   * Internal use only
   * @param c
   * @return int
   */
  public static int fromHex(int c) 
  {
    // ':', 'G' and 'g' are the chars right after '9', 'F' and 'f'. Every non-hex char gives a
    // negative value, and hexToBytes checks only the sign.
    if (c < '0')
      return -1; // [0-9]
    else if (c < ':')
      return c - '0';
    else if (c < 'A')
      return -2; // [A-Z]
    else if (c < 'G')
      return (c - 'A') + 10;
    else if (c < 'a')
      return -3; // [a-z]
    else if (c < 'g')
      return (c - 'a') + 10;
    return -4;
  }

  public static String toHex(DataBuffer db)
  {
    return toHex(db, 0, db.getLength(), "");
  }

  public static String toHex(DataBuffer db, int offset, int numberOfBytes, String separator)
  {
	  // Zero or a negative count means from offset to getLength().
	  if(numberOfBytes <= 0)
		  numberOfBytes = db.getLength() - offset;
	  if(numberOfBytes <= 0)
		  return "";

	  // This works on the raw array, so bytesToHex caps counts at the array size, not at
	  // getLength().
	  return bytesToHex(db.getBuffer(), offset, numberOfBytes, separator);
  }

  public static byte[] copyToBytes(DataBuffer db)
  {
    // Only the unread part is copied, and the position is restored, so the buffer is left as it
    // was. The result is null if reading fails.
    byte[] bytes = new byte[db.available()];
    int position = db.getPosition();
    try
    {
      db.readFully(bytes);
    }
    catch (Exception e)
    {
      bytes = null;
    }
    db.setPosition(position);
    return bytes;
  }

  /**
   * Compress a byte array.
   * 
   * @param bytes
   * @return compressed byte array.
   */
  public static byte[] compress(byte[] bytes) throws Exception
  {
    return Compressor.compress(bytes);
  }
  
}
