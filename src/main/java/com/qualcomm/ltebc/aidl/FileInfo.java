package com.qualcomm.ltebc.aidl;

import android.text.format.Time;

/**
 * One delivered file. cacheControlExpires is set only when neither cache flag is set, and both
 * times stay null when not announced.
 */
public class FileInfo {

    public String uri;
    public String downloadedLocation;
    public String downloadHttpUrl;
    public String contentType;
    public String mode;
    public String md5;
    public long fileSize;
    public boolean cacheControlMaxStale;
    public boolean cacheControlNoCache;
    public Time cacheControlExpires;
    public Time fileDeleteTime;

    public FileInfo() {
    }
}
