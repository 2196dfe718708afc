// Stand-in for the host's Log: writes errors and warnings to standard error, info and debug to standard output.
package com.ur.util.logging;

public final class Log {
    private Log() {
    }

    public static void error(final String message) {
        error(message, null);
    }

    public static void error(final String message, final Throwable throwable) {
        System.err.println("ERROR: " + message + describe(throwable));
    }

    public static void warning(final String message) {
        warning(message, null);
    }

    public static void warning(final String message, final Throwable throwable) {
        System.err.println("WARNING: " + message + describe(throwable));
    }

    public static void info(final String message) {
        System.out.println("INFO: " + message);
    }

    public static void debug(final String message) {
        System.out.println("DEBUG: " + message);
    }

    private static String describe(final Throwable throwable) {
        return throwable == null ? "" : " (" + throwable + ")";
    }
}
