package com.qualcomm.msdc_ui.listitems;

/** @brief Describes an item in the list of files brought in by a FD service. */
public class FDFileListItem {
  /**
   * The name is kept exactly as passed to the constructor. No path or location is joined to it in
   * this class.
   */
  private String mFileName = null;
  private String mFileLocation = null;
  /**
   * The size is kept as text exactly as given. Nothing here parses it, so any format or null
   * passes through.
   */
  private String mFileSize = null;
  private String mUri = null;
  
  private boolean mFileDownloaded = false;
  private boolean isChecked = false;
  private int     mServiceHandle = 0;
  private String  mCacheDirective = null;
  private int     percentDownload = 0 ;
  /**
   * Stays -1 until setDownloadState is called. This class gives the value no other meaning.
   */
  private int     downloadState   = -1; 
  
  
  /**
   * Every new item starts unchecked and at 0 percent whatever the caller passes, and its download
   * state stays -1. Only the downloaded flag comes from the caller.
   */
  public FDFileListItem(String fileName,String fileLocation, String fileSize, String uri, int serviceHandle, String cacheDirective, boolean fileDownloaded) {
    mFileName=fileName;
    mFileLocation=fileLocation;
    mFileSize=fileSize;
    mUri=uri;
    mServiceHandle = serviceHandle;
    mCacheDirective = cacheDirective;
    mFileDownloaded = fileDownloaded;
    isChecked = false;
  }
  
  /**
   * @return the Download percent.
   */
  public int getPercentDownload() {
    return percentDownload;
  }
  
  public void setDownloadState(int state) {
    this.downloadState = state;
  }
  
  public int getDownloadState() {
    return this.downloadState;
  }
  /**
   * @param percentDownload the  percentDownload to set
   */
  public void setPercentDownload(int percentDownload) {
    // Stored as given with no range check, so values below 0 or above 100 are kept unchanged.
    this.percentDownload = percentDownload;
  }

  /**
   * @return the mFileDownloaded
   */
  public boolean ismFileDownloaded() {
    return mFileDownloaded;
  }

  /**
   * @param mFileDownloaded the mFileDownloaded to set
   */
  public void setmFileDownloaded(boolean mFileDownloaded) {
    // Set independently of percentDownload and downloadState. Nothing here keeps the three
    // consistent.
    this.mFileDownloaded = mFileDownloaded;
  }

  /**
   * @return the mUri
   */
  public String getmUri() {
    return mUri;
  }

  /**
   * @param mUri the mUri to set
   */
  public void setmUri(String mUri) {
    this.mUri = mUri;
  }

  /**
   * @return the mServiceHandle
   */
  public int getmServiceHandle() {
    return mServiceHandle;
  }

  /**
   * @param mServiceHandle the mServiceHandle to set
   */
  public void setmServiceHandle(int mServiceHandle) {
    this.mServiceHandle = mServiceHandle;
  }

  /**
   * @return the isChecked
   */
  public boolean isChecked() {
    return isChecked;
  }

  /**
   * @param isChecked the isChecked to set
   */
  public void setChecked(boolean isChecked) {
    this.isChecked = isChecked;
  }

  public String getmFileName() {
    return mFileName;
  }
  
  public String getmCacheDirective() {
    return mCacheDirective;
  }

  /**
   * @param mCacheDirective the mCacheDirective to set
   */
  public void setmCacheDirective(String mCacheDirective) {
    this.mCacheDirective = mCacheDirective;
  }

  /**
   * @param mFileName the mFileName to set
   */
  public void setmFileName(String mFileName) {
    this.mFileName = mFileName;
  }
  /**
   * @return the mFileLocation
   */
  public String getmFileLocation() {
    return mFileLocation;
  }

  /**
   * @param mFileLocation the mFileLocation to set
   */
  public void setmFileLocation(String mFileLocation) {
    this.mFileLocation = mFileLocation;
  }

  /**
   * @return the Filesize
   */
  public String getmFileSize() {
    return mFileSize;
  }

  /**
   * @param mFileSize the mFileSize to set
   */
  public void setmFileSize(String mFileSize) {
    this.mFileSize = mFileSize;
  }
}
