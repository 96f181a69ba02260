/*
 * Lazily creates one AppPreference that wraps the private "mscui.preference" SharedPreferences,
 * opened with the application context from MSDCUIApplication. getInstance and get both go through
 * initialize, so whichever is called first builds the instance. cleanup drops it, and the next
 * call builds it again.
 */
package com.qualcomm.msdc_ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
    Class to Manage Application preferences 
*/
public class AppPreference {

    /**
     * The one and only static instance.
     */
    private static AppPreference sTheInstance;
    
    private SharedPreferences mAppPreferences;
    
    /**
     * Get the one and only static instance.
     * @return the AppPreference instance.
     */
    public static AppPreference getInstance() {
        if (null == sTheInstance) {
            get();
        }
        return sTheInstance;
    }

    public static void cleanup() {
           sTheInstance = null;
    }

    /**
     * Calls initialize on every call, so the application context is fetched even when the instance
     * already exists.
     */
    public static SharedPreferences get() {
        initialize();
        if(sTheInstance != null) {
            return sTheInstance.mAppPreferences;
        }
        return null;
    }

    /**
     * Initialize the instance.
     */
    private static void initialize() {
        Context ctxt = MSDCUIApplication.getAppContext();
        if (null == sTheInstance) {            
            sTheInstance = new AppPreference(ctxt);
        }        
    }
    private AppPreference(Context ctxt) {
        initializePref(ctxt);
    }

    private void initializePref(Context ctxt) {
        if(null == mAppPreferences) {
            mAppPreferences = ctxt.getSharedPreferences("mscui.preference", Context.MODE_PRIVATE);
        }
    }

}
