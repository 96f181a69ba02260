/*
 * Mutable parameter bag for one MSDC request, obtained through getNewInstance because the
 * constructor is protected. Callers set only the fields a given operation needs, and the rest keep
 * sentinel defaults: -1 for the int fields, null for object fields and false for the flags. No
 * setter validates or copies its argument, so list getters hand back the same list reference that
 * was stored.
 */
package com.qualcomm.msdc.comm;

import com.qualcomm.msdc.object.FDFile;

import java.util.List;

public class MSDCRequest {

    /**
     * Files to delete; stays null unless setDeleteFileList is called.
     */
    private List<FDFile> deleteFileList = null;
    /**
     * A primitive int cannot be null, so -1 marks the id as unset.
     */
    private int serviceId = -1;
    /**
     * Same -1 unset convention as serviceId; the code gives no meaning to particular values.
     */
    private int action = -1;
    private String fileUri = null;
    /**
     * Boxed Integer, so an unset TTL is null rather than -1, unlike periodicity below.
     */
    private Integer terminateTTL = null;
    private int periodicity = -1;
    private List<String> serviceClassIDs = null;
    private String storagePath = null;
    private boolean removeFromFileSystem = false;
    private boolean reportDownloadProgress = false;
    private boolean reportDownloadStates = false;

    /**
     * The network fields tmgi, saiList and freqList have no initializer and therefore start as
     * null.
     */
    private Long tmgi;
    private List<Integer> saiList;
    private List<Integer> freqList;

    private String serviceAnnouncementFilePath;

    /**
     * Protected so instances come from getNewInstance or a subclass constructor.
     */
    protected MSDCRequest(){
    }

    public static MSDCRequest getNewInstance(){
        return new MSDCRequest();
    }

    public List<FDFile> getDeleteFileList() {
        return deleteFileList;
    }

    public void setDeleteFileList(List<FDFile> deleteFileList) {
        this.deleteFileList = deleteFileList;
    }

    public int getPeriodicity() {
        return periodicity;
    }

    public void setPeriodicity(int periodicity) {
        this.periodicity = periodicity;
    }

    public Integer getTerminateTTL() {
        return terminateTTL;
    }

    public void setTerminateTTL(Integer terminateTTL) {
        this.terminateTTL = terminateTTL;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    /**
     * Exposes the serviceClassIDs field under the shorter SC name used by the setter too.
     */
    public List<String> getSCList() {
        return serviceClassIDs;
    }

    public void setSCList(List<String> scList) {
        this.serviceClassIDs = scList;
    }

    public String getStorageLocationPath() {
        return storagePath;
    }

    public void setStorageLocationPath(String path) {
        this.storagePath = path;
    }

    /**
     * A get-prefixed boolean accessor, while the two report flags use is-prefixed accessors.
     */
    public boolean getRemoveFromFileSystem() {
        return removeFromFileSystem;
    }

    public void setRemoveFromFileSystem(boolean fs) {
        this.removeFromFileSystem = fs;
    }

    public boolean isReportDownloadProgress() {
        return reportDownloadProgress;
    }

    public void setReportDownloadProgress(boolean reportDownloadProgress) {
        this.reportDownloadProgress = reportDownloadProgress;
    }

    public void setReportDownloadStates(boolean reportDownloadStates) {
            this.reportDownloadStates = reportDownloadStates;
    }

    public boolean isReportDownloadStates() {
        return this.reportDownloadStates;
    }

    public Long getTmgi() {
        return tmgi;
    }

    public void setTmgi(Long tmgi) {
        this.tmgi = tmgi;
    }

    public List<Integer> getSaiList() {
        return saiList;
    }

    public void setSaiList(List<Integer> saiList) {
        this.saiList = saiList;
    }

    public List<Integer> getFreqList() {
        return freqList;
    }

    public void setFreqList(List<Integer> freqList) {
        this.freqList = freqList;
    }

    public String getServiceAnnouncementFilePath() {
        return serviceAnnouncementFilePath;
    }

    public void setServiceAnnouncementFilePath(String serviceAnnouncementFilePath) {
        this.serviceAnnouncementFilePath = serviceAnnouncementFilePath;
    }
}
