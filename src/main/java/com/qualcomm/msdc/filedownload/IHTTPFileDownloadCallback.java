package com.qualcomm.msdc.filedownload;

/**
 * Result of an HTTP file download: obj is the object given to the request, httpResCode the HTTP
 * status, or -1 when the request failed.
 */
public interface IHTTPFileDownloadCallback {

    void getHttpFileDownloadResponse(Object obj, String downloadedFilePath, Integer httpResCode, String httpResMsg, String requestedHttpURL);
}
