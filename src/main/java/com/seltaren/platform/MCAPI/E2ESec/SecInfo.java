package com.seltaren.platform.MCAPI.E2ESec;

/**
 * 
 * Representation of an MCAPI security info field
 * of an Epoch, et all. The security field 
 * is read or written as a long value. Use the methods
 * provided to serialize to or from a standard long value. 
 * 
 * <pre>
 *      bits 63..56  SPI
 *      bits 55..24  ICV
 *      bits 23..0   O
 *                       
 *      ICV = 32-bit compact ICV
 *      SPI = 8-bit SA index     
 *      O   = Unused (value should be 0)           
 * </pre>
 * 
 *
 */
public class SecInfo {

	public int spi = 0;
	public int ICV = 0;
	
	public SecInfo(int s, int i)
	{
		this.spi = s;
		this.ICV = i;
	}

	
	/**
	 * 
	 * Construct a long security field value from an
	 * SPI and an ICV.
	 * 
	 * @param spi SA index
	 * @param ICV compact ICV
	 * @return resulting long security field value
	 */
	public static long toLong(int spi, int ICV)
	{
		// The mask drops bits above 55 so a negative ICV cannot overwrite the SPI. Only the low 8
		// bits of spi survive. For example, spi 2 with ICV 0x0404040C gives 0x020404040C000000.
		return ((long)spi<<56)|(((long)ICV<<24)&0xFFFFFFFFFFFFFFL);
	}
	
	
	/**
	 * Extract the SPI
	 * @param secinfo a long security filed value
	 * @return the SPI
	 */
	public static int getSpi(long secinfo)
	{
		return (int)((secinfo>>56)&0x000000ff);
	}
	
	/**
	 * Extract the ICV
	 * @param secinfo a long security filed value
	 * @return the ICV
	 */
	public static int getICV(long secinfo)
	{
		// Masked to 32 bits; the int cast restores negative ICVs exactly.
		return (int)((secinfo>>24)&0xFFFFFFFFL);
	}
	
	/**
	 * (re)construct security info from a long
	 * security field value
	 * 
	 * @param secinfo a long security filed value
	 */
	public static SecInfo fromLong(long secinfo)
	{
		return new SecInfo(getSpi(secinfo), getICV(secinfo));
	}
	
	public long toLong()
	{
		return toLong(this.spi, this.ICV);
	}

	
}
