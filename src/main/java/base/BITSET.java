package base;

import java.util.BitSet;

/**
 * Utility class to handle Java "BitSet" objects like the integer equivalent.
 */
public class BITSET extends BitSet {
	public final static int MAX_BITS = 32;

	/**
	 * Create java.util.BitSet backend.
	 */
	public BITSET() {
		// BitSet allocates storage in whole words, so size() may be larger than MAX_BITS; the
		// loops that run to size() can therefore visit indices above 31.
		super(MAX_BITS);
		super.clear();
	}
	
	/**
	 * Calculates 2 to the power of the given argument
	 */
	private static int zweiHoch(int n) {
		if (n <= 0)
			return 1;
		else
			return (1 << n);
	}
	
	/**
	 * Creates a new BITSET and copies the bits of this BITSET 
	 * into the underlying Java BitSet 
	 * @return a new BITSET 
	 */
	public BITSET copy() {
		final BITSET bs = new BITSET();
		bs.or(this);
		return bs;
	}

	/**
	 * The numerical value behind the bit positions
	 */
	public int intValue() {
		int i = 0;

		if (! super.isEmpty()) {
			// Bit n adds 2^n, e.g. bits 0 and 2 give 1 + 4 = 5. Bit 31 adds 1 << 31, which is
			// Integer.MIN_VALUE, so a set top bit makes the result negative.
			for (int inx = 0; inx < super.size(); inx++) {
				if (super.get(inx))
					i += zweiHoch(inx);
			}
		}
		return (i);
	}

	/**
	 * Initializes the encapsulated Java BitSet with the given bit pattern.
	 */
	public void setValue(final String binaryString) {
		super.clear();
		// The last character is bit 0, so "101" sets bits 0 and 2. Any character other than '1'
		// counts as 0.
		for (int inx = binaryString.length() - 1; inx >= 0; inx--) {
			if (binaryString.charAt(inx) == '1')
				super.set(binaryString.length() - 1 - inx);
		}
	}

	/**
	 * Initializes the encapsulated Java BitSet with the given integer value.
	 */
	public void setValue(final int i) {
		super.clear();
		// Zero and negative values both leave the set empty.
		if (i > 0) {
			String binStr = Integer.toBinaryString(i);
			this.setValue(binStr);
		}
	}

	/**
	 * Part of the well known Pascal forms:
	 * sets the given bit of the inner BitSet
	 */
	public void INCL(final int Bit) {
		// Negative indices and indices at or beyond size() are ignored without notice.
		if (Bit >= 0 && Bit < super.size()) {
			super.set(Bit, true);
		}
	}

	/**
	 * Part of the well known Pascal forms:
	 * clears the given bit of the inner BitSet
	 */
	public void EXCL(final int Bit) {
		if (! super.isEmpty()) {
			if (Bit < super.size()) {
				super.set(Bit, false);
			}
		}
	}
	
	/**
	 * Returns true if the specified index has been set "on".
	 * @param bit index of a bit
	 */
	public boolean hasBitSet(final int bit) {
		if (! super.isEmpty()) {
			if (bit < super.size()) {
				return (super.get(bit));
			} else 
				return(false);
		} else 
			return(false);
	}
	
	/**
	 * Inverts the lowest MAX_BITS bits of the underlying Java BitSet.
	 */
	public void flip() {
		super.flip(0, MAX_BITS);
	}

	/**
	 * String representation of this object.
	 */
	public String toString() {
		String s = "";
		boolean onebitdefined = false;

		// Simple string conversion ... however the bit index count starts with 0
		// from right side 
		for (int inx = MAX_BITS - 1; inx >= 0; inx--) {
			if (hasBitSet(inx)) {
				s += "1";
				onebitdefined = true;
			} else {
				// Leading zeros are dropped but at least 8 digits are kept, e.g. 5 gives
				// "00000101" and 300 gives "100101100".
				if (onebitdefined || inx < 8) // Zeros only after the first set bit, but at least 8 digits
					s += "0";
			}
		}
		
		return (s);
	}
}
