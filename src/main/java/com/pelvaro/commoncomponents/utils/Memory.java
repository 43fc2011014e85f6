package com.pelvaro.commoncomponents.utils;

import android.graphics.Bitmap;
import android.os.Debug;

/** Provides information on current memory status, and includes provisions for logging alerts when memory is not
    as expected.
*/
public class Memory {

    // This is the count of bytes for a Bitmap object *minus* the actual pixel buffer.
    private static final long BITMAP_OVERHEAD = 4096L;

    // This is a minimum threshold for providing a sanity threshold should 
    // external allocations take more memory than expected.
    private static final long MIN_THRESHOLD = 524288L;
    
    private static final float EPSILON = 1e-6f;

    // Additional threshold bytes used when attempting to limit memory usage.
    private static long _additionalThreshold = 0L;

    // Target Virtual Machine heap size. When set, we can cache this value to help determine ensuing allocation 
    // sizes.
    private static long _targetVMHeapSize = 0L;

    // Artifical native heap allocated size. This for substituting an artificial NHAS to help keep memory in check.
    // 0 yields that the system value will be used.
    private static long _artificialNHAS = 0L;

    /**
     * A positive artificial value always wins over the live native heap size, so 0 means the live
     * value is used.
     */
    private static long getTargetNHAS() {
        return _artificialNHAS > 0 ? _artificialNHAS : Debug.getNativeHeapAllocatedSize();
    }

    /** Sets a value that will force an artifical NativeHeapAllocatedSize value indefinitely, to help provide
        logging and calculations for normalizing memory usage.
        Length in bytes.
    */
    public static void setArtificalNHAS(long n) {
        // Zero is accepted and returns calculations to the live native heap size.
        if(n < 0) throw new IllegalArgumentException("n cannot be negative");
        _artificialNHAS = n;
        Log.info(String.format("Memory::setArtificalNHAS() - Now using artificial NHAS of %d bytes for calculations.", n));
    }

    /** Sets the additional memory threshold to use when calculating bitmap allocation.
        This is the safety threshold beyond the base threshold value of MIN_THRESHOLD. 
        Length in bytes.
    */
    public static void setAdditionalThresholdBytes(long n) {
        // The margin applied is MIN_THRESHOLD plus this value; for example, 1048576 gives 1572864
        // bytes.
        if(n < 0) throw new IllegalArgumentException("n cannot be negative");
        _additionalThreshold = n;
        Log.info(String.format("Memory::setAdditionalThresholdBytes() - Additional threshold is now %d bytes.", n));
    }

    /** Sets the target size of the virtual memory heap. When larger than the current heap size, this value
        is used in place of it when recommending external allocations.
        Length in bytes.
    */
    public static void setTargetVMHeapSize(long n) {
        // Zero leaves the current heap size in effect, since a target only counts when it is
        // larger.
        if(n < 0) throw new IllegalArgumentException("n cannot be negative");
        _targetVMHeapSize = n;
        Log.info(String.format("Memory::setTargetVMHeapSize() - Target VM heap size is now %d bytes.", n));
    }

    /**
     * System.gc() is only a request to the runtime; collection is not guaranteed to have happened
     * on return.
     */
    public static void forceHardGC() {
        System.gc();
    }

    /** Determines whether an external allocation that would take n bytes is possible based on current memory status.
        This checks against the total allocation possible at run-time, but does not check for in-use
        run-time allocations.
        A return value of true means that the allocation is possible, but not necessarily recommended.
        Only use this call if you know an external allocation is required and no other utility method would help.
     */
    public static boolean externalAllocPossible(long n) {
        // Fits when current heap + native heap + request + margin stays within max memory. With mM
        // 67108864, mT 20971520, NHAS 10485760 and a margin of 524288, the largest n that passes
        // is 35127296.
        Runtime j = Runtime.getRuntime();
        long mT = j.totalMemory();
        long mM = j.maxMemory();
        long NHAS = getTargetNHAS();
        long threshold = MIN_THRESHOLD + _additionalThreshold;
        // Landing exactly on mM still counts as possible. This returns true exactly when n <=
        // availableExternalAllocationBytes().
        if((mT + NHAS + n + threshold) <= mM) {
            return true;
        } else {
            Log.warn(String.format("Memory::externalAllocPossible() - mT %d + NHAS %d + n %d + threshold %d (=%d) >= mM %d (%d available)", mT, NHAS, n, threshold, (mT + NHAS + n + threshold), mM, (mM - (mT + NHAS + threshold))));
            return false;
        }
    }

    /** Determines whether an external allocation that would take n bytes is possible based on current memory status.
        This checks against the total allocation possible at run-time, but does not check for in-use
        run-time allocations.
        A return value of true means that the allocation is possible, but not necessarily recommended.
        Only use this call if you know an external allocation is required and no other utility method would help.
     */
    public static boolean bitmapAllocPossible(int nPx, int nPy, Bitmap.Config format) {
        // Sizes come from getBitmapSizeBytes, so they include BITMAP_OVERHEAD.
        long n = getBitmapSizeBytes(nPx, nPy, format);
        return externalAllocPossible(n);
    }

    /** Determines whether an external allocation that would take n bytes is recommended 
        based on current memory status and accounting for run-time allocations. 
        This checks against the total allocation possible at run-time without using any
        more memory than already allocated.
        Only use this call if you know an external allocation is required and no other utility method would help.
     */
    public static boolean externalAllocRecommended(long n) {
        Runtime j = Runtime.getRuntime();
        long mT = j.totalMemory();
        long mM = j.maxMemory();
        long NHAS = getTargetNHAS();
        long threshold = MIN_THRESHOLD + _additionalThreshold;
        // A target above the current heap reserves room for expected heap growth. This returns
        // true exactly when n <= recommendedExternalAllocationBytes().
        long mTE = (mT < _targetVMHeapSize) ? _targetVMHeapSize : mT; // effective heap size
        if((mTE + NHAS + n + threshold) <= mM) {
            return true;
        } else {
            Log.warn(String.format("Memory::externalAllocRecommended() - mTE %d (mT %d) + NHAS %d + n %d + threshold %d (=%d) >= mM %d (%d available)", mTE, mT, NHAS, n, threshold, (mT + NHAS + n + threshold), mM, (mM - (mT + NHAS + threshold))));
            return false;
        }
    }

    /** Determines whether an external allocation that would take n bytes is recommended 
        based on current memory status and accounting for run-time allocations. 
        This checks against the total allocation possible at run-time without using any
        more memory than already allocated.
        Only use this call if you know an external allocation is required and no other utility method would help.
     */
    public static boolean bitmapAllocRecommended(int nPx, int nPy, Bitmap.Config format) {
        long n = getBitmapSizeBytes(nPx, nPy, format);
        return externalAllocRecommended(n);
    }

    /**
     * Size is width * height * bytes per pixel + BITMAP_OVERHEAD; for example, 100 x 100 ARGB_8888
     * gives 40000 + 4096 = 44096. Any other config is sized as 32 bits.
     */
    public static long getBitmapSizeBytes(int nPx, int nPy, Bitmap.Config format) {
        int Bpp;
        switch(format) {
        // Bpp is in bits and is divided by 8 below, so ALPHA_8 is 1 byte per pixel.
        case ALPHA_8:
            Bpp = 8;
            break;
        case RGB_565:
        case ARGB_4444:
            Bpp = 16;
            break;
        case ARGB_8888:
        default:
            Bpp = 32;
            break;
        }
        // Casting to long before multiplying keeps large dimensions from overflowing int
        // arithmetic.
        long n = ((long)nPx * nPy * (Bpp / 8)) + BITMAP_OVERHEAD;
        return n;
    }

    /** Provides logging information on memory statistics. Useful as a utility method for developer
        consumption.
     */
    public static synchronized void logCurrentStats() {
        // Failures are only logged, so statistics logging never throws to the caller. Each figure
        // is read separately, so values may come from slightly different moments.
        try {
            Runtime j = Runtime.getRuntime();
            long mM = (long)Math.max(EPSILON, j.maxMemory());
            long mT = j.totalMemory();
            long mF = j.freeMemory();
            // This is the live native size; the percentages and byte figures below go through
            // helpers that use the artificial value when set.
            long NHAS = Debug.getNativeHeapAllocatedSize();
            Log.info(String.format("Memory::logCurrentStats()\n  Memory Statistics::\n      Total Heap Utilization: %.1f%%, VM Alloc Utilization: %.1f%%, Threshold Utilization: %.1f%%\n      Raw VM available: %.3fMB, Bitmap+Threshold available: %.3fMB, Recommended Bitmap: %.3fMB\n      (mT: %d  mF: %d  mM: %d  NHAS: %d  aNHAS: %d  NHFS: %d  TT: %d  TH: %d)",
                                   totalHeapUtilization() * 100.0f, 
                                   ((float)mT / mM) * 100.0f, 
                                   ((float)(MIN_THRESHOLD + _additionalThreshold) / mM) * 100.0f, 
                                   availableVMBytes() / (1024.0f*1024.0f), 
                                   availableExternalAllocationBytes() / (1024.0f*1024.0f), 
                                   recommendedExternalAllocationBytes() / (1024.0f*1024.0f), 
                                   mT, 
                                   mF, 
                                   mM, 
                                   NHAS, 
                                   _artificialNHAS, 
                                   Debug.getNativeHeapFreeSize(), 
                                   MIN_THRESHOLD + _additionalThreshold, 
                                   _targetVMHeapSize));
        } catch (Exception ex) {
            Log.error("Memory::logCurrentStats() - Exception", ex);
        }
    }

    /** Returns an approximate percent of the heap that is currently being utilized by our process.
        This code does not take into account the MIN_THRESHOLD constant, but does use any substitutive
        NHAS value that may have been set.
        Number is returned on range [0.0f, 1.0f].
        WARNING: This utility method does not perform any forceful garbage collection due to the expense
            of that operation. Therefore, your numbers may be slightly stale, depending on the age of
            your current in-use heap objects.
    */
    public static float totalHeapUtilization() {
        Runtime j = Runtime.getRuntime();
        long mM = (long)Math.max(EPSILON, j.maxMemory());
        long mT = j.totalMemory();
        long NHAS = getTargetNHAS();
        return (float)(mT + NHAS) / mM; 
    }

    /** Returns an approximate count of available bytes for standard VM use.
        This number takes into account any substitutive NHAS values that may have been set.
        WARNING: This utility method does not perform any forceful garbage collection due to the expense
            of that operation. Therefore, your numbers may be slightly stale, depending on the age of
            your current in-use heap objects.
    */
    public static long availableVMBytes() {
        Runtime j = Runtime.getRuntime();
        long mM = j.maxMemory();
        long mT = j.totalMemory();
        long mF = j.freeMemory();
        long NHAS = getTargetNHAS();
        // Headroom below max memory plus the unused part of the current heap. With mM 64 MB, mT 20
        // MB, mF 5 MB and NHAS 10 MB, the result is 39 MB.
        return (mM - (mT + NHAS)) + mF;
    }

    /** Returns an approximate count of available bytes for external (native heap/bitmap) use.
        This number takes into account any substitutive NHAS values that may have been set.
        WARNING: This utility method does not perform any forceful garbage collection due to the expense
            of that operation. Therefore, your numbers may be slightly stale, depending on the age of
            your current in-use heap objects.
    */
    public static long availableExternalAllocationBytes() {
        Runtime j = Runtime.getRuntime();
        long mM = j.maxMemory();
        long mT = j.totalMemory();
        long NHAS = getTargetNHAS();
        // The result is negative when usage plus the margin already exceeds max memory.
        return mM - (mT + NHAS + MIN_THRESHOLD + _additionalThreshold);
    }

    /** Returns an approximate count of available bytes for external (native heap/bitmap) use *without* using
        any more than the current allocated heap size. This number takes into account any substitutive 
        NHAS values that may have been set.
        WARNING: This utility method does not perform any forceful garbage collection due to the expense
            of that operation. Therefore, your numbers may be slightly stale, depending on the age of
            your current in-use heap objects.
    */
    public static long recommendedExternalAllocationBytes() {
        Runtime j = Runtime.getRuntime();
        long mM = j.maxMemory();
        // The larger of the current heap and the target heap counts, as in
        // externalAllocRecommended.
        long mT = Math.max(j.totalMemory(), _targetVMHeapSize);
        long NHAS = getTargetNHAS();
        return mM - (mT + NHAS + MIN_THRESHOLD + _additionalThreshold);
    }

}
