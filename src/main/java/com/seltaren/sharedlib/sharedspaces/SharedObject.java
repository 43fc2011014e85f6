/*
 * Converts a named container to and from its packet form: a header of slot, uncompressed length
 * and compressed length, followed by the compressed text of the container. getPacketData adds the
 * reserved name and timestamp members, serializes and compresses the container, and writes the
 * header. The constructor reads the same header, decompresses and parses the content, and removes
 * those members again. Every decoded packet also updates a size histogram shared by all instances,
 * which logStat prints.
 */
package com.seltaren.sharedlib.sharedspaces;

import com.seltaren.foundation.basicLogger.Log;
import com.seltaren.foundation.utils.Compressor;
import com.seltaren.foundation.utils.DataBuffer;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.foundation.utils.TextUtil;

/**
 * A named container as carried in a compressed shared space packet.
 */

public class SharedObject
{

    /**
     * Reserved members exist only in the serialized text; both directions strip them from the
     * caller's container.
     */
    private final static String _nameMemberName = "_name";
    private final static String _timestampMemberName = "_timestamp";
    
    public final String name;
    public final ECContainer container;

    /**
     * Counts decoded content sizes in 32 one-kilobyte buckets; sizes of 32 KB and up are counted
     * in _oversize instead.
     */
    private static int[] _sizeStat = new int[32];
    private static int _oversize = 0;

    public SharedObject(DataBuffer inBuffer)
    throws Exception
    {
        String contentString;
        
        // Reads the header fields in the same order that getPacketData writes them.
        int slot = inBuffer.readInt();
        int messageLen = inBuffer.readInt();
        int compLen = inBuffer.readInt();

        // A corrupt header fails here, before the allocation and readFully below use compLen.
        if (messageLen < 0 || compLen < 0 || compLen > inBuffer.available())
        {
            Log.error("SharedObject size out of range: " + compLen + " -> " + messageLen);
            throw new Exception("SharedObject size");
        }

        byte[] compContent = new byte[compLen];
        inBuffer.readFully(compContent);
        byte[] content;

        try
        {
            // messageLen is the expected decompressed size; a different actual size is only logged
            // further down.
            content = Compressor.decompress(compContent,messageLen);

        }
        catch (Exception e)
        {
            Log.error("SharedObject decompression: " + e);
            logBytes(20, "ShObjErr ", compContent);
            Log.error("SharedObject size: " + compLen + " -> " + messageLen);
            throw new Exception("SharedObject decompression", e);
        }

        if (Log.isLevelActive(10))
        {
        	Log.debug("Shared object[" + slot + "]: " + new String(content));
        }

        int contentLen = content.length;
        if (messageLen != contentLen)
        {
        	Log.info("Shared object length mismatch: " + messageLen
                                 + " vs " + contentLen);
        }

        // Size histogram in 1 KB buckets
        int j = contentLen >> 10;
        // contentLen >> 10 divides by 1024, so 3000 bytes lands in bucket 2 and 40000 bytes gives
        // 39, which is past 31 and counted as oversize.
        if (j < _sizeStat.length)
        {
        	_sizeStat[j] += 1;
        }
        else
        {
        	_oversize += 1;
        }

        try
        {
            container = new ECContainer(content);
        }
        catch (Exception e)
        {

            logStat();

            if (contentLen > 1024)
            {
                // Content over 1 KB is logged as its first and last 512 bytes; for 2000 bytes that
                // is bytes 0–511 and 1488–1999.
                contentString = new String(content, 0, 512) + " ... " +
                                new String(content, contentLen-512, 512);
            }
            else
            {
                contentString = new String(content);
            }

        	Log.error("SharedObject: error parsing: " + e
                                 + " len=" + contentLen
                                 + " text=" + contentString);
            throw new Exception("SharedObject parsing");
        }

        // The name is read before the member is removed; the timestamp is dropped and not kept.
        name = container.getString(_nameMemberName);
        container.unSet(_nameMemberName);

        container.unSet(_timestampMemberName);

    }

    /**
     * Emits one hex line per 256-byte step, so 600 bytes gives lines starting at offsets 0, 256
     * and 512.
     */
    public static void logBytes(int level, String pre, byte[] bytes)
    {
    	int posn = 0;

    	while (posn < bytes.length)
    	{
    		int chunk = 256;

    		Log.log(level,
                    pre + TextUtil.bytesToHex(bytes, posn, chunk, null));

    		posn += 256;
    	}

    }

    /**
     * Prints the 32 bucket counts in order, followed by the oversize count.
     */
    public static void logStat()
    {
    	String text = "SharedObject sizes: ";
    	for (int i = 0; i < _sizeStat.length; i++)
    	{
    		text += _sizeStat[i] + ", ";
    	}
    	Log.info(text + _oversize);
    }

    /**
     * build a DataBuffer containing the compressed shared object.
     * @param name      name of the shared object
     * @param slot      slot on channel
     * @param tstamp    timestamp
     * @param container ECContainer of object's new state
     * @return DataBuffer containing Data packet
     * @exception Exception if conversion failed
     */
    public static DataBuffer getPacketData
        (String name,
         int slot,
         long tstamp,
         ECContainer container)
        throws Exception
    {
        byte[] content;
        byte[] compContent;

        //   Serialize container (w/ name and timestamp) into String content
        //   and compress it.
        if (container.getMemberType(_nameMemberName) != null
            || container.getMemberType(_timestampMemberName) != null)
                    Log.warn("MSharedObject::getPacketData: reserved member found in container.");
        // A caller's own members with these names are overwritten here and then removed by the
        // unSet calls below.
        container.setString(_nameMemberName, name);
        container.setInt64(_timestampMemberName, tstamp);
        // String.getBytes() uses the platform default charset, as does new String(content) on the
        // receiving side.
        content = container.toString().getBytes();
        container.unSet(_nameMemberName);
        container.unSet(_timestampMemberName);
        compContent = Compressor.compress(content);

        //  encode into DataBuffer and return it
        DataBuffer outBuffer = new DataBuffer();
        outBuffer.writeInt(slot);
        // Records the uncompressed length that the constructor passes to decompress.
        outBuffer.writeInt(content.length);
        outBuffer.writeInt(compContent.length);
        outBuffer.write(compContent);
        outBuffer.rewind();
        return outBuffer;
    }

}
