package com.seltaren.platform.MCAPI.E2ESec;

/**
 * A pair of cryptographs used for Epoch packets
 * and data packets. 
 * 
 */
public class ChannelCryptos {
	
	public int epochSpi = 0;
	public int packetSpi = 0;
	
	public IE2ECrypto epochCrypto = null;
	public IE2ECrypto packetCrypto = null;
	
	
	
	/**
	 * A crypto goes into each slot whose SPI matches. Equal SPIs update both, and no match changes
	 * nothing.
	 */
	public void update(int spi, IE2ECrypto crypto)
	{
		if (spi == this.epochSpi)
		{
			this.epochCrypto = crypto;
		}
		
		if (spi == this.packetSpi)
		{
			this.packetCrypto = crypto;
		}
	}
}
