/*
 * Sends log messages to android.util.Log at one of five numeric levels. Output happens only when
 * the constant LOGLEVEL_DEBUG is true; it is false here, so every log call in the app does
 * nothing.
 */
package mapsecond.util;

import android.util.Log;

public class Logger {

    /**
     * Level codes that log switches on. They match the Log.v, d, i, w and e calls in that order.
     */
    public static final int verbose = 0;
    public static final int debug = 1;
    public static final int info = 2;
    public static final int warn = 3;
    public static final int error = 4;
    /**
     * Being a compile-time constant false, this flag makes the whole switch in log skip.
     */
    private static final boolean LOGLEVEL_DEBUG = false;

    /**
     * Log出力.
     *
     * @param level
     * @param className
     * @param message
     */
    public static void log(int level, String className, String message) {
        if (LOGLEVEL_DEBUG) {
            switch (level) {
                case verbose:
                    Log.v(className, message);
                    break;

                case debug:
                    Log.d(className, message);
                    break;

                case info:
                    Log.i(className, message);
                    break;

                case warn:
                    Log.w(className, message);
                    break;

                case error:
                    Log.e(className, message);
                    break;

                // Any level outside 0 to 4 is written at debug level.
                default:
                    Log.d(className, message);
                    break;
            }
        }
    }

}
