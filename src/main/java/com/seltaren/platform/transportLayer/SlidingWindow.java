package com.seltaren.platform.transportLayer;

/*
 * A class that holds the state necessary to manage a sliding window
 * of sequence numbers, and provides default values for magic constants.
 */
public class SlidingWindow
{
   /**
    * Sequence numbers run 0..32767; the arithmetic below assumes its inputs lie in that range.
    */
   public static final int MAX_VAL     = 32767;
   public static final int FULL_RANGE = MAX_VAL+1;

   public static int increment(int seq)
   {
      return (seq==MAX_VAL) ? 0 : seq+1;
   }

   public static int add(int start, int offset)
   {
      int sum = start+offset;
      // Wraps at most once: add(32767, 2) gives 1.
      return (sum>MAX_VAL) ? sum-FULL_RANGE : sum;
   }

   public static int subtract(int top, int bottom)
   {
      int diff = top - bottom;
      // Forward distance from bottom to top: subtract(1, 32766) gives 3.
      return (top<bottom) ? FULL_RANGE + diff : diff;
   }

   /**
    * Checks if a value lies in a given range.
    * @param val the value to test
    * @param start the lower bound of the window (inclusive)
    * @param end the upper bound of the window (inclusive)
    * @return true if val is within range (inclusive)
    */
   public static boolean between(int val, int start, int end)
   {
      boolean test;
      // When start is greater than end, the range wraps: between(2, 32760, 5) is true, while
      // between(100, 32760, 5) is false.
      if (start<=end)
         test = (val <= end && val >= start);
      else
         test = (val <= end || val >= start);
      return test;
   }

   private int _start  = 0;
   private int _end    = 0;
   private int _cursor = 0;

   public final int capacity;

   public SlidingWindow(int capacity)
   {
      this.capacity = capacity;
   }

   public int getStart()
   {
      return _start;
   }

   public int getEnd()
   {
      return _end;
   }

   public int getCursor()
   {
      return _cursor;
   }

   public void setCursor(int val)
   {
      // Throws IllegalArgumentException for values outside start..end inclusive.
      if(between(val, _start, _end))
         _cursor = val;
      else
         throw new IllegalArgumentException("cursor out of range");
   }

   public int getSize()
   {
      // Size counts steps, so a window whose start equals its end reports 0.
      return subtract(_end, _start);
   }

   public boolean contains(int val)
   {
      return between(val, _start, _end);
   }

   public boolean canSlide()
   {
      return getSize() < capacity || subtract(_end, _cursor) < capacity;
   }

   /**
    * Slide forward a window of the given capacity by one place (even if
    * we have to discard some existing contents to meet its capacity)
    * @return true if the cursor slid forwards. In this case, we are not
    * to consider any previously looked-at data.
    */
   public boolean slide()
   {
      // At capacity the start moves too. A cursor that falls behind the start is pulled forward by
      // one, and slide returns true.
      if (getSize()>=capacity)
         _start = increment(_start);
      _end = increment(_end);
      if (!between(_cursor, _start, _end))
      {
         _cursor = increment(_cursor);
         return true;
      }
      return false;
   }

   /**
    * @return a string describing the window parameters
    */
   public String toString()
   {
      return "range: " + _start + "-" + _end +
               " cursor=" + _cursor;
   }
}
