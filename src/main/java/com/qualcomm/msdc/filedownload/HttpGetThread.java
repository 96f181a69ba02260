/*
 * Performs one HTTP GET on its own thread. On HTTP 200 it writes the response body to the storage
 * path, creating missing parent directories and the file first. It then calls the callback with
 * the normalized path. A non-200 code reaches the callback with a null path. An exception deletes
 * any file already created and reports -1 with the exception text.
 */
package com.qualcomm.msdc.filedownload;

import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.FDFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file with HTTP GET on its own thread and reports the result to the callback.
 *
 */
class HttpGetThread extends Thread {

    /**
     * Timeouts are 15000 ms for reads and 20000 ms for connecting, and the copy loop reads 1024
     * bytes at a time.
     */
    final int HTTP_READ_TIMEOUT = 1000 * 15; // in milliseconds
    final int HTTP_CONNECTION_TIMEOUT = 1000 * 20; // in milliseconds
    final int READ_BUFFER = 1024;
    String _httpUrl;
    String _storagePathWithFileName;
    IHTTPFileDownloadCallback _cb;
    FDFile _fdFile;
    

    public HttpGetThread(Object obj, String httpUrl, String storagePathWithFileName, IHTTPFileDownloadCallback cb) {
        this._httpUrl = httpUrl;
        this._storagePathWithFileName = storagePathWithFileName;
        this._cb = cb;
        this._fdFile = (FDFile) obj;
    }

    /**
     * Collapses each run of slashes into one, so "/data//msdc///a.mp4" becomes "/data/msdc/a.mp4".
     * A null or empty value is returned unchanged.
     */
    public String replaceMultipleSlash(String val) { // for any //,/ replace
                                                     // with /
        if ((val == null) || (val.isEmpty())) {
            return val;
        }
        val = val.replaceAll("/+", "/");
        return val;
    }

    @Override
    public void run() {
        MSDCLog.i("HttpGetThread : run()");        
        HttpURLConnection urlConnection = null;
        String _filePath = null;
        String fileName = null;
        File downloadedFile = null;
        try {
            URL url = new URL(_httpUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(HTTP_READ_TIMEOUT);
            urlConnection.setConnectTimeout(HTTP_CONNECTION_TIMEOUT);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            
            // Reading the response code triggers the request, so an unreachable server or a
            // timeout throws here and lands in the catch block.
            int _responseCode = urlConnection.getResponseCode();
            int _contentLength = urlConnection.getContentLength();
            String _responseMessage = urlConnection.getResponseMessage();

            MSDCLog.i("downloadFileUsingGetMethod : _responseCode for url " + _httpUrl  +" is: "
                    + _responseCode +" _contentLength = "+ _contentLength+" _responseMessage = "+_responseMessage);            
            if (_responseCode == HttpURLConnection.HTTP_OK) {
                
                _filePath = _storagePathWithFileName;
                MSDCLog.i("_filePath = " + _filePath);
                MSDCLog.i("fileName = " + fileName);
                _filePath = replaceMultipleSlash(_filePath);
                MSDCLog.i("_filePath after replaceMultipleSlash = " + _filePath);
                // creates file dir recursively if it does not exists.
                downloadedFile = new File(_filePath);
                // mkdirs creates every missing directory level, so a deep storage path works even
                // when none of it exists yet.
                if (!(downloadedFile.getParentFile().exists())) {
                    downloadedFile.getParentFile().mkdirs();
                }
                // An existing file is not recreated. FileOutputStream then truncates it, so old
                // content never remains behind new data.
                if (!(downloadedFile.exists())) {
                    downloadedFile.createNewFile();
                }
                // try-with-resources closes both streams before the callback runs, so the file is
                // completely written when the callback sees the path.
                try (FileOutputStream fileOutputStream = new FileOutputStream(downloadedFile);
                        InputStream inputStream = urlConnection.getInputStream()) {
                    byte[] buffer = new byte[READ_BUFFER];
                    int bufferLength = 0; // used to store a temporary size of the
                    // buffer
                    while ((bufferLength = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, bufferLength);

                    }
                }
                _cb.getHttpFileDownloadResponse(_fdFile, _filePath, _responseCode, _responseMessage, _httpUrl);
            } else {
                MSDCLog.i("downloadFileUsingGetMethod : _responseCode != HTTP_OK");
                // On this branch _filePath is still null, so the callback gets a null path along
                // with the server's code and message.
                _cb.getHttpFileDownloadResponse(_fdFile, _filePath, _responseCode, _responseMessage, _httpUrl);
            }            
        } catch (Exception ex) {
            ex.printStackTrace();
            MSDCLog.i("Exception occured: " + ex);
            // downloadedFile is set only on the 200 path, so deletion happens only when a file may
            // hold partial content. The path passed below is whatever was assigned before the
            // failure.
            if (downloadedFile != null) {
                MSDCLog.i("Deleting incomplete downloaded file: " + downloadedFile + " with download content size:"
                        + downloadedFile.length());
                downloadedFile.delete();
            }
            // -1 marks a failure that is not an HTTP response code
            _cb.getHttpFileDownloadResponse(_fdFile, _filePath, -1, ex.toString(), _httpUrl);
        } finally {
            // Runs on every outcome, so the connection is released after a success, a non-200 code
            // or an exception.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

    }
    
}
