/*
 * Holds the client's version strings and decides whether a server version is compatible with the
 * client. Versions are dot-separated "major.minor.internal" numbers; compareVersionInfo compares
 * the major and minor parts against each other and against MINIMUM_CLIENT_VERSION. It also sets a
 * shared static flag when the server is older than the client.
 */
package com.qualcomm.msdc;

import com.qualcomm.msdc.logger.MSDCLog;

public class Version {

    /**
     * The client version is taken from the AIDL Version class, so it follows the interface
     * definition rather than releaseVersion.
     */
    public static final String VERSION = com.qualcomm.ltebc.aidl.Version.getAidlversion();
    public static final String releaseVersion = "MSDC_LA_5.4.04.01.0";
    
    public static final String MINIMUM_CLIENT_VERSION = "20.00.00";
    /**
     * Positions of the major, minor and internal numbers in the array made by splitting a version
     * on ".".
     */
    static int majorVersionIndex =0;
    static int minorVersionIndex =1;
    static int internalVersionIndex =2;
    
    /**
     * Once set to true by compareVersionInfo, it is only cleared by an explicit call to the
     * setter.
     */
    private static boolean serverFeatureNotSupported = false;

    public static boolean isServerFeatureNotSupported() {
		return serverFeatureNotSupported ;
	}

	public static void setServerFeatureNotSupported(boolean serverFeatureNotSupported) {
		Version.serverFeatureNotSupported = serverFeatureNotSupported;
	}

	static String getMajorVersion(String version) {
        
        // The dot is escaped because split takes a regex. The input must have at least as many
        // parts as the index read below, or the array access throws.
        String[] version_array = version.split("\\.");
        if(version_array[0] != null) {
            return version_array[majorVersionIndex];
        }
        else {
            return "00";
        }
    }

    static String getMinorVersion(String version) {
        
        String[] version_array = version.split("\\.");
        if(version_array[0] != null) {
            return version_array[minorVersionIndex];
        }
        else {
            return "00";
        }
    }
    

    static String getInternalVersion(String version) {
        
        String[] version_array = version.split("\\.");
        if(version_array[0] != null) {
            return version_array[internalVersionIndex];
        }
        else {
            return "00";
        }
    }
    
    public static boolean compareVersionInfo(String clientVersionString,
            String serverVersionString) {
        boolean version_compatible = true;
        
        // Null on either side means incompatible, without any parsing.
        if (clientVersionString == null || serverVersionString == null   )
        {
            //Error for corrupt version info.
            version_compatible = false;
        }
        else if(clientVersionString.length() == serverVersionString.length()){
            // Strings of different lengths are rejected before parsing, so "20.1.0" against
            // "20.01.00" fails even though the numbers would match.
            int clientMajorVersionNumber = Integer.parseInt(getMajorVersion(clientVersionString));
            int serverMajorVersionNumber = Integer.parseInt(getMajorVersion(serverVersionString));
            int minimumMajorVersionNumber = Integer.parseInt(getMajorVersion(MINIMUM_CLIENT_VERSION));
            // The server's major number must reach the minimum's (20 for "20.00.00") and also
            // equal the client's; anything else is incompatible.
            if (serverMajorVersionNumber >= minimumMajorVersionNumber) {
                //compare the version info
                if(clientMajorVersionNumber == serverMajorVersionNumber) {
                    //compare the version info
                    int clientMinorVersionNumber = Integer.parseInt(getMinorVersion(clientVersionString));
                    int serverMinorVersionNumber = Integer.parseInt(getMinorVersion(serverVersionString));
                    int minimumVersionNumber = Integer.parseInt(getMinorVersion(MINIMUM_CLIENT_VERSION));

                    MSDCLog.i(" compareVersionInfo MINIMUM_CLIENT_VERSION : "+ MINIMUM_CLIENT_VERSION);
                    MSDCLog.i(" compareVersionInfo client_version : "+ clientVersionString);
                    MSDCLog.i(" compareVersionInfo  server_version : "+ serverVersionString);                   
                    // Minor numbers pass if they match or if the server's minor reaches the
                    // minimum's (00, so any non-negative value passes). For client "20.05.00" and
                    // server "20.03.00": the majors match, 3 ≥ 0 so the pair is compatible, and
                    // because 5 > 3 the server-feature flag is set.
                    if (clientMinorVersionNumber == serverMinorVersionNumber) {
                        // compatible
                    }
                    else if (serverMinorVersionNumber >= minimumVersionNumber) {
                        // compatible
                    }
                    else {
                        version_compatible = false;
                    }
                    
                    if (version_compatible == true) {
                        if (clientMinorVersionNumber > serverMinorVersionNumber) { //Server is Older
                            setServerFeatureNotSupported(true);
                        }
                        else if (clientMinorVersionNumber > serverMinorVersionNumber
                                && clientMinorVersionNumber > minimumVersionNumber){ //Server is older than minimum_version.
                                setServerFeatureNotSupported(true);
                        }
                    }
                }
                else {
                    version_compatible = false;
                }
            }
            else {
                version_compatible = false;
            }
        }
        else {
            version_compatible = false;
        }
        
        return version_compatible;
    }
}
