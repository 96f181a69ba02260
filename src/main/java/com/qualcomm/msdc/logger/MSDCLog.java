package com.qualcomm.msdc.logger;

import android.text.format.DateFormat;
import android.util.Log;

import java.util.Calendar;

/**
 * This class provides logging functionality for
 * MSDC application and libraries.
 * Logging can be disabled by clearing sEnableLogging.
 */
public class MSDCLog {
    /**
     * Index 3 is the frame of the code that called i, e, v or d, provided the stack is read
     * directly inside those methods; any helper call in between would shift it by one and tag the
     * log with the wrong caller.
     */
    private static final int STACK_TRACE_ELE_INDEX = 3;

    /** The caller's frame; a thread's own run() may sit less deep than STACK_TRACE_ELE_INDEX on some VMs. */
    private static StackTraceElement frame(StackTraceElement[] trace) {
        return trace[Math.min(STACK_TRACE_ELE_INDEX, trace.length - 1)];
    }
    private static final String TAG = "MSDC_API";
    /**
     * This flag gates only i, e, v and d. stackTrace and writeEventLog do not check it.
     */
    public static boolean sEnableLogging = true;
    public static boolean isToastEnabled = false;
    public static boolean isConsoleLogEnabled = true;
    public static boolean isEventLogEnabled = true;
    private static StringBuilder eventLogBuffer;
    private static String INFO_SEPARATOR = ": ";
    /**
     * Nothing in this class assigns this field, so it stays true. Turning logging off has to go
     * through sEnableLogging or isConsoleLogEnabled.
     */
    private static boolean isLogEnabled = true;

    public enum Level {
        ERROR("ERROR  "), VERBOSE("VERBOSE"), INFO("INFO   "), DEBUG("DEBUG ");

        private String logLevel;

        Level(String logLevel) {
            this.logLevel = logLevel;
        }

        @Override
        public String toString() {
            return logLevel;
        }
    }

    private MSDCLog() {
    }

    /**
     * This method is used to log messages of
     * level Info
     * @param msg message string
     */
    public static void i(String msg) {
        if (sEnableLogging) {
            // The stack is read here rather than in writeLog so that all four methods sit at the
            // same depth when STACK_TRACE_ELE_INDEX is applied.
            StackTraceElement sTraceElement = frame(Thread.currentThread().getStackTrace());
            writeLog(Level.INFO, msg, sTraceElement);
        }
    }

    /**
     * This method is used to log the error messages
     * @param msg message string
     */
    public static void e(String msg) {
        if (sEnableLogging) {
            StackTraceElement sTraceElement = frame(Thread.currentThread().getStackTrace());
            writeLog(Level.ERROR, msg, sTraceElement);
        }
    }

    /**
     * This method is used to log messages of
     * level Verbose
     * @param msg message string
     */
    public static void v(String msg) {
        if (sEnableLogging) {
            StackTraceElement sTraceElement = frame(Thread.currentThread().getStackTrace());
            writeLog(Level.VERBOSE, msg, sTraceElement);
        }
    }

    /**
     * This method is used to log messages of
     * level debug
     * @param msg message string
     */
    public static void d(String msg) {
        if (sEnableLogging) {
            StackTraceElement sTraceElement = frame(Thread.currentThread().getStackTrace());
            writeLog(Level.DEBUG, msg, sTraceElement);
        }
    }

    /**
     * Returns the current Date and Time
     *
     * @return current date and time as String with the format configured
     *         in the method
     */
    private static String getCurrentDateTime() {
        // This uses a 12-hour clock with no leading zero on the hour, followed by the AM/PM
        // marker, for example "2:05:09PM" after the bracketed date.
        String dateFormat = "[MM/dd/yyyy] h:mm:ssaa";
        CharSequence currentDateChar = DateFormat.format(dateFormat, Calendar.getInstance());
        return currentDateChar.toString();
    }

    /**
     * This method logs the stack trace of a throwable
     *
     * @param tr
     */
    public static void stackTrace(Throwable tr) {
        if (isLogEnabled) {
            String sTrace = getCurrentDateTime() + INFO_SEPARATOR + Log.getStackTraceString(tr);
            Log.e("MSDCLog", sTrace);
        }
    }

    /**
     * This method appends a time-stamped message to the event log buffer.
     * @param msg
     */
    public static synchronized void writeEventLog(String msg) {
        // The buffer is created on first use, so getEventLogBuffer returns null until the first
        // write. Nothing in this class clears it, so it grows for the life of the process.
        if (eventLogBuffer == null) {
            eventLogBuffer = new StringBuilder();
        }
        eventLogBuffer.append(getCurrentDateTime() + " ");
        eventLogBuffer.append(msg);
        eventLogBuffer.append(System.getProperty("line.separator"));
    }

    /**
     * This method returns event log buffer
     */
    public static synchronized StringBuilder getEventLogBuffer() {
        // This returns the live builder. Callers that append to it or clear it change the log seen
        // by everyone.
        return eventLogBuffer;
    }

    /**
     * This method is used to logs message to logcat
     * @param logLevel    : the log level for the message
     * @param msg         : the message that needs to be logged
     * @param sTraceElement  : Stack trace element which contains the caller class
     * information
     */
    private static void writeLog(Level logLevel, String msg, StackTraceElement sTraceElement) {
        if (isLogEnabled) {
            String consoleMsg = updateLogMsg(msg, sTraceElement);
            logConsole(logLevel, consoleMsg, sTraceElement);
        }
    }

    /**
     * This method is to log messages into logcat
     * @param logLevel             : the log level for the message
     * @param msg                  : the message that needs to be logged
     * @param sTraceElement : Stack trace element which contains the caller class
     * information
     */
    private static void logConsole(Level logLevel, String msg, StackTraceElement sTraceElement) {
        if (isConsoleLogEnabled) {
            String currentClassName = getClassName(sTraceElement);
            // ERROR and any unmatched level both go to Log.e.
            switch (logLevel) {
                case VERBOSE:
                    Log.v(TAG + "_" + currentClassName, msg);
                    break;
                case INFO:
                    Log.i(TAG + "_" + currentClassName, msg);
                    break;
                case DEBUG:
                    Log.d(TAG + "_" + currentClassName, msg);
                    break;
                case ERROR:
                default:
                    Log.e(TAG + "_" + currentClassName, msg);
                    break;
            }
        }
    }

    /**
     * This method prepares the log message which consists the Seperator(": "),
     * method anme and the line number
     * @param msg : the message that needs to be logged
     * @param sTraceElement : Stack trace element which contains the caller class
     * information
     * @return : final message to be logged (contains caller method name, line
     * number, and seperator)
     */
    private static String updateLogMsg(String msg, StackTraceElement sTraceElement) {
        return sTraceElement.getMethodName() + MSDCLog.INFO_SEPARATOR + sTraceElement.getLineNumber()
                + INFO_SEPARATOR + msg;
    }

    /**
     * This method gets the class name from stack trace element
     * @param stackTraceElement   : Stack trace element which contains the caller
     * class information
     * @return the class.
     */
    public static String getClassName(StackTraceElement stackTraceElement) {
        String FQClassName = stackTraceElement.getClassName();
        String className = null;
        int firstChar;
        // lastIndexOf returns -1 when there is no dot, so firstChar is 0. Nested classes keep
        // their "$" suffix, e.g. "Outer$Inner".
        firstChar = FQClassName.lastIndexOf('.') + 1;
        if (firstChar > 0) {
            className = FQClassName.substring(firstChar);
        }
        // This is null for a class with no package, which makes the logcat tag "MSDC_API_null".
        return className;
    }
}
