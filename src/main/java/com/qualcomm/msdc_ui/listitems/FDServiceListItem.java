/*
 * Holds the data for one row in a list of FD services: a name, a file count, an on flag, an icon
 * string and a current-group flag. Each value comes from the constructor and is read or replaced
 * through plain accessors, with nothing derived.
 */
package com.qualcomm.msdc_ui.listitems;

public class FDServiceListItem {
  private String mFDServiceName = null;
  private int    mTotalFiles  = 0;
  private boolean mOn;
  private String mIcon;
  private boolean mCurrentGroup;

  public String getmIcon() {
    return mIcon;
  }
  
  public void setmIcon(String icon) {
    this.mIcon=icon;
  }
  
  public void setmOn(boolean on) {
    this.mOn = on;
  }
  
  /**
   * Nothing is checked, so a null name or icon or a negative file count is stored as given.
   */
  public FDServiceListItem( String name, int nFiles, boolean on, String icon, boolean isCurrentGroupService){
    mFDServiceName = name;
    mTotalFiles = nFiles;
    mOn = on;
    mIcon = icon;
    mCurrentGroup = isCurrentGroupService;
  }
  
  public boolean getCurrentGroupServiceFlag() {
    return mCurrentGroup;
  }
  
  public void setCurrentGroupServiceFlag(boolean flag){
    mCurrentGroup = flag;
  }
  
  public boolean ismOn() {
    return mOn;
  }
  public String getmFDServiceName() {
    return mFDServiceName;
  }

  public void setmFDServiceName(String mFDServiceName) {
    this.mFDServiceName = mFDServiceName;
  }

  public int getmTotalFiles() {
    return mTotalFiles;
  }

  public void setmTotalFiles(int mTotalFiles) {
    this.mTotalFiles = mTotalFiles;
  }
}
