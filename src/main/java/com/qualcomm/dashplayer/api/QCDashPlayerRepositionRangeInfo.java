/*
 * Immutable seek range made of lower and upper boundaries and a depth, all longs. The no-argument
 * constructor yields an all-zero range.
 */
package com.qualcomm.dashplayer.api;

public class QCDashPlayerRepositionRangeInfo {

    /**
     * Package-private, so classes in the api package can read these fields without the getters.
     */
    final long mLowerBoundary;
    final long mUpperBoundary;
    final long mDepth;

    public QCDashPlayerRepositionRangeInfo(long lowerBoundary, long upperBoundary, long depth) {
        mLowerBoundary = lowerBoundary;
        mUpperBoundary = upperBoundary;
        mDepth = depth;
    }

    public QCDashPlayerRepositionRangeInfo() {
        mLowerBoundary = 0;
        mUpperBoundary = 0;
        mDepth = 0;
    }
    public long getLowerBoundary() {
        return mLowerBoundary;
    }

    public long getUpperBoundary() {
        return mUpperBoundary;
    }

    public long getDepth() {
        return mDepth;
    }


}
