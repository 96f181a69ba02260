package com.qualcomm.ltebc.aidl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One streaming or file delivery service as announced by the middleware. The lists start empty so
 * parsers can add to them directly.
 */
public class ServiceInfo {

    public String serviceClass;
    public String serviceId;
    public String mpdUri;
    public int serviceHandle;
    public int serviceAvailability;
    /**
     * Null when the service announces no session time.
     */
    public Date sessionStartTime;
    public Date sessionEndTime;
    public List<String> serviceLanguageList = new ArrayList<String>();
    public List<ServiceName> serviceNameList = new ArrayList<ServiceName>();
    public List<String> fileUriList = new ArrayList<String>();
    public List<Integer> serviceAnnouncementServiceAreaIdList = new ArrayList<Integer>();

    public ServiceInfo() {
    }

    /**
     * Service name in one language. Created through an instance: info.new ServiceName().
     */
    public class ServiceName {
        public String lang;
        public String name;
    }
}
