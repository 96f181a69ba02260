package com.qualcomm.msdc.filedownload;

/**
 * Downloads a file over HTTP GET; the result goes to the callback.
 */
public interface IHTTPFileDownload {

    void getHttpFiledownload(Object obj, String httpUrl, String storagePathWithFileName, IHTTPFileDownloadCallback cb);
}
