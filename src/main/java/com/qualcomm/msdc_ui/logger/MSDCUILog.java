package com.qualcomm.msdc_ui.logger;

import android.util.Log;

/**
 * Logging utility for UI Apps.
 */
public class MSDCUILog {
  /* Prefix to class names in Log entries */
  private static final String LOG_PREFIX = "MSDCUI_";
  /* Index of your logging routine in stack*/
  private static final int    STACK_TRACE_ELE_INDEX = 3 ;

  /* The caller's frame; a thread's own run() may sit less deep than STACK_TRACE_ELE_INDEX on some VMs */
  private static StackTraceElement frame(StackTraceElement[] trace) {
    return trace[Math.min(STACK_TRACE_ELE_INDEX, trace.length - 1)];
  }
  
  /* Function to be used for information logging */
  public static void i(String msg) {
    // Index 3 picks the frame of the code that called i, e or v. Calling these through another
    // wrapper method would tag entries with the wrapper's class instead.
    StackTraceElement sTraceElement = frame(Thread.currentThread().getStackTrace());
    String currentClassName = getLogTag(sTraceElement);
    Log.i(currentClassName, msg);
  }
  
  /* Function to be used for error logging */
  public static void e(String msg) {
    StackTraceElement sTraceElement = frame(Thread.currentThread().getStackTrace());
    String currentClassName = getLogTag(sTraceElement);
    Log.e(currentClassName, msg);
  }
  
  /* Function to be used for verbose logging */
  public static void v(String msg) {
    StackTraceElement sTraceElement = frame(Thread.currentThread().getStackTrace());
    String currentClassName = getLogTag(sTraceElement);
    Log.v(currentClassName, msg);
  }
  
    /**
     * Builds the tag from the simple class name. For example, "com.qualcomm.msdc_ui.Foo" gives
     * "MSDCUI_Foo".
     */
    public static String getLogTag(StackTraceElement sTraceElement) {
     	String FQClassName = sTraceElement.getClassName();
        String className = null;
        int firstChar;
        firstChar = FQClassName.lastIndexOf ('.') + 1;
        // A class name with no '.' leaves className null, so the tag becomes "MSDCUI_null".
        if ( firstChar > 0 ) {
            className = FQClassName.substring (firstChar);
        }
        return LOG_PREFIX + className;
    }

}
