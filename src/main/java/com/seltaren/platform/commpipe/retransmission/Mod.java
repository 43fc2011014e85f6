package com.seltaren.platform.commpipe.retransmission;

/**
 * Basic mod operations to help in the implementation
 * of the retransmission modules.
 */
class Mod {	
	private int _n;
	
	public Mod(int n) {
		_n = n;
	}
	
	public final int add(int i, int j) {
		return (i + j) % _n;
	}
	
	public final int increment(int i) {
		return add(i, 1);
	}
	
	/**
	 * Adding _n keeps the result non-negative when i < j: with n 128, subtract(2, 5) is 125.
	 */
	public final int subtract(int i, int j) {
		return i>=j   ?	(i - j        ) % _n 
					  : (_n + i - j   ) % _n;
	}
}
