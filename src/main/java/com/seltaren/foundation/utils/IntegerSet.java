package com.seltaren.foundation.utils;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * Implements a set of ints.
 */
public class IntegerSet
{
	/**
	 * Create new, empty set.
	 */
	public IntegerSet()
	{
		// Throughout, the first _size slots of _elements hold the members in strictly ascending
		// order with no duplicates; slots past _size are unused.
		_elements = new int[minimumCapacity];
	}
	
	/**
	 * Copy constructor.
	 */
	public IntegerSet(IntegerSet other, int capacity)
	{
		if (other == null)
			_elements = new int[(capacity <= minimumCapacity) ? minimumCapacity : capacity];
		else
		{
			_size = other._size;
			// Capacity is raised to at least other's size; an empty source with capacity 0 gives
			// an empty array, which add handles by reallocating.
			_elements = new int[(capacity < _size) ? _size : capacity];
			copy(other._elements, 0, _elements, 0, _size);
		}
	}
	
	/**
	 * Constructor that takes a string of integers.
	 */
	public IntegerSet(String elts, String sep)
	{
		String[] arr = TextUtil.split(elts, sep);
		// Sized for the worst case; duplicates collapse in add, so the set may end smaller than
		// arr.length. A token that is not an integer throws NumberFormatException.
		_elements = new int[arr.length];
		for (int i = 0; i < arr.length; ++i)
			add(Integer.parseInt(arr[i].trim()));
	}
	
	/**
	 * Constructor that takes an integer array.
	 */
	public IntegerSet(int[] elts)
	{
		// Input may be unsorted or hold duplicates; add sorts and de-duplicates.
		_elements = new int[elts.length];
		for (int i = 0; i < elts.length; ++i)
			add(elts[i]);
	}
	
	/**
	 * Copy constructor.  Returns null if other is null.
	 */
	public static IntegerSet dup(IntegerSet other)
	{
		// Capacity 0 gives an array exactly as long as other's size.
		return other == null ? null : new IntegerSet(other, 0);
	}
	
	/**
	 * Compute difference between my array and parameter.
	 */
	public IntegerSet difference(IntegerSet other)
	{
		IntegerSet ret = new IntegerSet(this, 0);
		ret.removeAll(other);
		return ret;
	}
	
	
	/**
	 * Compute union between my set and parameter.
	 * Note: This method returns a newly allocated object.
	 */
	public IntegerSet union(IntegerSet other)
	{
		// addAll works on this set, so its array and size are saved here and restored afterwards;
		// this set ends unchanged.
		int[] save = _elements;
		int savesz = _size;
		IntegerSet ret = null;
		if (!addAll(other))
			ret = new IntegerSet(this, 0);
		else
		{
			ret = new IntegerSet(null, 0);
			// addAll may have extended the saved array in place; the result needs its own array.
			ret._elements = (_elements == save) ? toArray(true) : _elements;
			ret._size = _size;
			// Restore only after the result is built: toArray above copied the enlarged _size.
			// After an in-place append, slots past savesz hold the added values but lie outside
			// the restored size.
			_elements = save;
			_size = savesz;
		}
		return ret;
	}
	
	/**
	 * Compute the union between chgs and this set, minus the elements of deletedDeviceIDs.
	 * @param chgs               set of elements to add.
	 * @param deletedDeviceIDs   set of elements to remove.
	 * 
	 * @return   new set that contains the union between chgs and this set, minus the deleted elements. 
	 * 
	 * Note: This method returns a newly allocated object.
	 */
	public IntegerSet computeDelta(IntegerSet chgs, IntegerSet deletedDeviceIDs)
    {
        // Additions are applied before deletions, so an id in both chgs and deletedDeviceIDs is
        // absent from the result.
        final IntegerSet ret = union(chgs);
        ret.removeAll(deletedDeviceIDs);
        return ret;
    }
	
	/**
	 * Compute intersection between my set and parameter.
	 * Note: This method returns a newly allocated object.
	 */
	public IntegerSet intersection(IntegerSet other)
	{
		IntegerSet ret = new IntegerSet(this, 0);
		ret.retainAll(other);
		return ret;
	}
	
	/**
	 * Empty the set.
	 */
	public void clear()
	{
		// Reallocates rather than only zeroing _size, so a large array is released.
		_elements = new int[minimumCapacity];
		_size = 0;
	}
	
	/**
	 * Add element to set if it's not already there.
	 * @param id the item to add
	 * @return true if set was modified
	 */
	public boolean add(int id)
	{
		boolean ret = true;
		int pos;
		int capacity = _elements.length;
		if (_size ==  0)
		{
			// A set built from an empty array or an empty copy can have capacity 0.
			if (capacity == 0)
				_elements = new int[minimumCapacity];
			_elements[0] = id;
			++_size;
		}
		else if ((pos = binarySearch(id, _elements, 0, _size)) >= 0)
			ret = false;
		else
		{
			pos = -pos - 1;
			int[] alt = _elements;
			// If array is full, allocate a new, bigger array.
			if (_size == capacity)
			{
				// Doubling: a full set of 4 grows to 8, then 16.
				capacity *= 2;
				alt = new int[capacity];
				// Copy over everything up to the insertion point.
				copy(_elements, 0, alt, 0, pos);
			}
			// If we're not appending to the end of the set, move the elements
			// from the insertion point on up by one, then insert.
			if (pos != _size)
				copy(_elements, pos, alt, pos+1, _size-pos);
			alt[pos] = id;
			_elements = alt;
			++_size;
		}
		return ret;
	}
	
	/**
	 * Add elements to my set if not already there.
	 * @param other the set containing elements to add
	 * @return true if set was modified
	 */
	public boolean addAll(IntegerSet other)
	{
		boolean ret = false;
		int otherLen = other._size;
		if (otherLen != 0)
		{
			if (_size == 0)
			{
				// Takes a copy of other's array, so the two sets never share storage.
				_elements = other.toArray(true);
				_size = otherLen;
				ret = true;
			}
			else
			{
				int[] alt = _elements;
				int oix = 0;
				int pos = 0;
				int copy = 0;
				int mix = 0;
				// Both arrays are ascending, so each search starts at the previous hit or
				// insertion point, and our elements before it are moved into alt in runs.
				for ( ; pos < _size && oix < otherLen; ++oix)
				{
					int oval = other._elements[oix];
					pos = binarySearch(oval, _elements, pos, _size);
					if (pos >= 0)
					{
						// Step past the match; an equal value cannot occur again.
						++pos;
						continue;
					}
					if (alt == _elements)
						alt = new int[_size + otherLen - oix];
					pos = -pos - 1;
					// copy marks our first element not yet moved into alt; mix is the next free
					// slot in alt.
					int len = pos - copy;
					if (len > 0)
						copy(_elements, copy, alt, mix, len);
					mix += len;
					alt[mix++] = oval;
					copy = pos;
				}
				int copylen = _size - copy;
				// Note: alt == _elements if no element has been inserted yet.
				if (alt != _elements && copylen > 0)
					copy(_elements, copy, alt, mix, copylen);
				mix += copylen;
				if (oix == otherLen)
				{
					// All of the other set was consumed; adopt the new array if one was allocated.
					if (alt != _elements)
					{
						_elements = alt;
						_size = mix;
						ret = true;
					}
				}
				else
				{
					// The remaining elements of the other set are all greater than ours; append them.
					int blen = otherLen - oix;
					if (alt == _elements)
					{
						int reqSize = _size + blen;
						// Append in place when spare capacity suffices; otherwise grow to exactly
						// the needed size.
						if (reqSize > _elements.length)
						{
							alt = new int[reqSize];
							copy(_elements, 0, alt, 0, _size);
							mix = _size;
						}
					}
					copy(other._elements, oix, alt, mix, blen);
					_elements = alt;
					_size = mix + blen;
					ret = true;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Remove element from set.
	 * @param id the item to remove
	 * @return true if set was modified
	 */
	public boolean remove(int id)
	{
		boolean ret = false;
		int pos = binarySearch(id, _elements, 0, _size);
		if (pos >= 0)
		{
			// The tail shifts down by one; capacity is kept.
			int len = --_size - pos;
			if (len > 0)
				copy(_elements, pos+1, _elements, pos, len);
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Remove elements from my set if present in parameter.
	 * @param other the set containing elements to remove
	 * @return true if set was modified
	 */
	public boolean removeAll(IntegerSet other)
	{
		boolean ret = false;
		if (_size != 0)
		{
			final int otherLen = other._size;
			if (otherLen != 0)
			{
				int pos;
				// Search start position.
				int mix = 0;
				// Start of the kept run waiting to be moved down.
				int copy = -1;
				// Start of the current run of removed elements.
				int delstart = -1;
				// Destination of the next move.
				int mstart = -1;
				// Removed elements counted so far; each finished removed run adds copy - delstart.
				int delcnt = 0;
				// Example: {1,2,3,4,5} minus {2,3,5}: when 5 is found the run 2,3 is counted and 4
				// moves down to index 1; the final run adds 1, leaving {1,4}.
				for (int oix = 0; mix < _size && oix < otherLen; ++oix)
				{
					pos = binarySearch(other._elements[oix], _elements, mix, _size);
					if (pos < 0)
						mix = -pos - 1;
					else
					{
						if (mstart < 0)
							mstart = pos;
						mix = pos + 1;
						// A match right after the current removed run just extends it.
						if (copy == pos)
							++copy;
						else
						{
							if (copy >= 0)
							{
								int len = pos - copy;
								copy(_elements, copy, _elements, mstart, len);
								mstart += len;
								delcnt += copy - delstart;
							}
							copy = mix;
							delstart = pos;
						}
					}
				}
				// Move the last kept run down and count the last removed run; delstart stays -1
				// when nothing matched.
				if (delstart >= 0)
				{
					int len = _size - copy;
					if (len > 0)
						copy(_elements, copy, _elements, mstart, len);
					delcnt += copy - delstart;
				}
				_size -= delcnt;
				if (delcnt > 0)
					ret = true;
			}
		}
		return ret;
	}

	/**
	 * Apply an update of element changes in other set.
	 *
	 * @param adds set containing elements to add.
	 * @param removes set containing elements to remove.
	 */
	public void updateDelta(IntegerSet adds, IntegerSet removes)
	{
		// Adds run before removes, so an element in both ends up absent.
		addAll(adds);
		removeAll(removes);
	}
	
	/**
	 * Does set contain each member of parameter?
	 * @param other set
	 * @return true if parameter is wholly contained in this set
	 */
	public boolean containsAll(IntegerSet other)
	{
		boolean ret = false;
		int otherLen = other._size;
		if (otherLen == 0)
			ret = true;
		else if (otherLen <= _size)
		{
			int[] oa = other._elements;
			// Don't search before the previous search index.
			for (int oix = 0, mix = 0; mix < _size; ++mix)
			{
				// mix takes the hit index and ++mix then starts the next search just past it.
				mix = binarySearch(oa[oix], _elements, mix, _size);
				if (mix < 0)
					break;
				++oix;
				if (oix == otherLen)
				{
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Remove elements from my set that are not present in parameter.
	 * @param other the set containing elements to keep
	 * @return true if set was modified
	 */
	public boolean retainAll(IntegerSet other)
	{
		boolean ret = false;
		if (_size == 0)
			// already empty
			;
		else
		{
			int otherLen = other._size;
			if (otherLen == 0)
			{
				_size = 0;
				ret = true;
			}
			else
			{
				int pos;
				int mix = 0;
				int ixnx = 0;
				for (int oix = 0; oix < otherLen && mix < _size; ++oix)
				{
					pos = binarySearch(other._elements[oix], _elements, mix, _size);
					if (pos < 0)
						mix = -pos - 1;
					else
					{
						// Matches are compacted to the front in place; ixnx never exceeds pos, so
						// slots still to be searched, from mix on, stay intact.
						_elements[ixnx] = other._elements[oix];
						mix = pos + 1;
						++ixnx;
					}
				}
				// Equal sizes mean every element matched.
				if (_size == ixnx)
					// Already equal
					;
				else
				{
					_size = ixnx;
					ret = true;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Return true if this set is empty.
	 * @return true if set is empty
	 */
	public boolean isEmpty()
	{
		return _size == 0;
	}
	
	/**
	 * Get the set size.
	 * @return the set size
	 */
	public int size()
	{
		return _size;
	}
	
	/**
	 * Does set contain given element?
	 * @param id the element to seek
	 * @return true if element is in set
	 */
	public boolean contains(int id)
	{
		return binarySearch(id, _elements, 0, _size) >= 0;
	}
	
	/**
	 * Return arbitrary element in set.
	 * @return arbitrary element in set
	 */
	public int any()
	{
		if (_size <= 0)
			throw new IllegalStateException("empty set");
		// Always the smallest member, as the array is ascending.
		return _elements[0];
	}
	
	/**
	 * Convert to int[].
	 * @param sortit (ignored)
	 * @return ids in ascending order
	 */
	public int[] toArray(boolean sortit)
	{
		// Always a fresh array of exactly _size elements; union and addAll depend on it not
		// sharing storage.
		int[] ret = new int[_size];
		copy(_elements, 0, ret, 0, _size);
		return ret;
	}
	
	/**
	 * For debugging.
	 */
	public  String toString()
	{
		StringBuffer buf = new StringBuffer("{");
		for (int i = 0; i < _size; ++i)
		{
			if (buf.length() > 1)
				buf.append(",");
			buf.append(_elements[i]);
		}
		return buf.append("}").toString();
	}
	
	/**
	 * Compute hash code.
	 * @return for this set
	 */
	public int hashCode()
	{
		// Equal sets share smallest element and size, so this agrees with equals. Example: {3,7}
		// hashes to 3 + 2*31 = 65; an empty set hashes to 0.
		int ret = 0;
		if (_size > 0)
		{
			// The array is in ascending order, so the first element is the smallest.
			ret = _elements[0] + _size * 31;
		}
		return ret;
	}
	
	/**
	 * Compare set to other set or null.
	 * Note: This method is NOT the same as containsAll.
	 * @param o an IntegerSet or null
	 */
	public boolean equals(Object o)
	{
		boolean ret;
		if (!(o instanceof IntegerSet))
			ret = false;
		else
		{
			IntegerSet other = (IntegerSet)o;
			// Only the first _size slots are compared, so spare capacity does not affect equality;
			// sorted storage makes slot-by-slot comparison set equality.
			ret = equals(other._elements, other._size, _elements, _size);
		}
		return ret;
	}
	
	public void serialize(DataOutput dest)
	{
		try
		{
			// Layout: the count, then each element in ascending order, all as 4-byte big-endian
			// ints.
			dest.writeInt(size());
			serializeVal(dest);
		}
		catch (Exception ex)
		{
			throw new RuntimeException("serialization: " + ex);
		}
	}
	
	/**
	 * Writes the elements without the count; read back with deserializeVal given the count.
	 */
	public void serializeVal(DataOutput dest)
	{
		try
		{
			for (int i = 0; i < _size; ++i)
				dest.writeInt(_elements[i]);
		}
		catch (Exception ex)
		{
			throw new RuntimeException("serialization: " + ex);
		}
	}
	
	public void deserialize(DataInput src)
	{
		try
		{
			int cnt = src.readInt();
			deserializeVal(src, cnt);
		}
		catch (Exception ex)
		{
			throw new RuntimeException("deserialization: " + ex);
		}
	}
	
	public void deserializeVal(DataInput src, int cnt)
	{
		// The array grows only when cnt exceeds its capacity; otherwise it is reused.
		if (cnt > _elements.length)
			_elements = new int[cnt];
		// Don't use clear() as that reallocates _elements we just tried to be smart about.
		_size = 0;
		try
		{
			// Each value goes through add, so unsorted or duplicate input is sorted and
			// de-duplicated and the size may end below cnt. If reading fails partway, the values
			// read so far stay in the set.
			for (int i = 0; i < cnt; ++i)
				add(src.readInt());
		}
		catch (Exception ex)
		{
			throw new RuntimeException("deserialization: " + ex);
		}
	}
	
	public Iterator getIterator()
	{
		return new Iterator();
	}
	
	/**
	 * Reads the live array and size in ascending order; changing the set during iteration shifts
	 * what next returns. next does not check hasNext.
	 */
	public class Iterator
	{
		public int next()
		{
			return _elements[_index++];
		}
		
		public boolean hasNext()
		{
			return _index < _size;
		}
		
		private int _index = 0;
	}
	
	/****************** Utility methods *****************/
	
	/**
	 * Return the union of add and chg, less the elements of del. Any argument may be null or empty;
	 * one of the arguments may be returned as is.
	 */
	public static IntegerSet edit(IntegerSet add, IntegerSet chg, IntegerSet del)
	{
		IntegerSet result;
		// When only one argument contributes, that argument itself is returned, not a copy.
		// Returns null when add is null or empty and chg is null.
		if (add != null && !add.isEmpty())
			if (chg != null && !chg.isEmpty())
				result = add.union(chg);
			else
				result = add;
		else
			result = chg;
		
		if (result != null && !result.isEmpty())
		{
			if (del != null && !del.isEmpty())
				result = result.difference(del);
		}
		
		return result;
	}

	/**
	 * Binary search in an ascending array.
	 * @param id  to seek
	 * @param data  array of ascending integers
	 * @param rix  relative start position
	 * @param maxix  index up to which to seek
	 * @return position where id is or -(pos+1) at index where it would go
	 */
	public static int binarySearch(int id, int[] data, int rix, int maxix)
	{
		// maxix is clamped to the array length.
		if (maxix >= data.length)
			maxix = data.length;
		int jx = rix;
		int kx = maxix - 1;
		while (jx <= kx) 
		{
			int mix = (jx + kx) >> 1;
			int val = data[mix];
			if (val < id)
				jx = mix + 1;
			else if (val > id)
				kx = mix - 1;
			else
			{
				jx = mix;
				break;
			}
		}
		// Example: seeking 6 in {2,5,9} ends with jx 2 and kx 1, returning -3, which is insertion
		// index 2.
		return jx > kx ? -(jx + 1) : jx;
	}
	/**
	 * Capacity of empty set, and the size to which it will grow
	 * if it gets at least one item.
	 */
	public static final int minimumCapacity = 4;
	
	/**
	 * Size of the set.
	 */
	private int _size = 0;
	/**
	 * Array of integers.  Numbers are sorted ascending, allowing 
	 * efficient operations.
	 */
	private int[] _elements = null;

	
	
	
	/********* Small utility methods ****************/
	/** 
	 * Compare the first alen elements of a with the first blen elements of b.
	 * 
	 * @return true if the two arrays contain the same elements
	 */
    public static boolean equals(int[] a, int alen, int[] b, int blen)
	{
		boolean ret = false;
        // The same array with equal lengths counts as equal without inspecting elements; an array
        // shorter than its stated length compares unequal.
        if (a == b && alen == blen)
        	ret = true;
	    else if (a == null || b == null)
	       ret = false;
	    else if (alen != blen)
	        ret = false;
	    else if (a.length < alen || b.length < blen)
	        ret = false;
	    else
	    {
	        ret = true;
	        for (int i = 0; i < alen; ++i)
	            if (a[i] != b[i])
	                {ret = false; break;}
	    }
	    return ret;
	}
    
	/**
	 * Copies len elements in chunks of at most 32000 elements.
	 */
	public static void copy(int[] a, int arix, int[] b, int brix, int len)
	{
		// Example: len 70000 copies as 32000, 32000 and 6000; len 0 or less copies nothing.
		int chunkSize = 32000;
		while (len > chunkSize)
		{
			System.arraycopy(a, arix, b, brix, chunkSize);
			len -= chunkSize;
			arix += chunkSize;
			brix += chunkSize;
		}
		if (len > 0)
			System.arraycopy(a, arix, b, brix, len);
	}
}
