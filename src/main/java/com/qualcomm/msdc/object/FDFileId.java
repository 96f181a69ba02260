package com.qualcomm.msdc.object;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide source of file ids. It is called from several threads, so every call gets a
 * different id.
 */
public class FDFileId {

    private static final FDFileId sInstance = new FDFileId();

    private final AtomicInteger lastFileId = new AtomicInteger(0);

    private FDFileId() {
        /* empty */
    }

    public static FDFileId getInstance() {
        return sInstance;
    }

    public int incrementFileId() {
        return lastFileId.incrementAndGet();
    }
}
