/*
 * Each call starts a new HttpGetThread, so the download runs off the caller's thread and cb is
 * invoked from that new thread.
 */
package com.qualcomm.msdc.filedownload;

public class HTTPFileDownload implements IHTTPFileDownload{

    @Override
    public void getHttpFiledownload(Object obj, String httpUrl, String storagePathWithFileName,  IHTTPFileDownloadCallback cb) {
        HttpGetThread httpGetThread = new HttpGetThread(obj, httpUrl, storagePathWithFileName, cb);
        httpGetThread.start();
    }

}
