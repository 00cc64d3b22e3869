package de.lanrovel.mobile.android.util;

import android.util.Log;

/**
 * The Class Logger. All the necessary minimal log
 * functionality.
 */
public class Logger {

    /**
     * Log a verbose message when logging is enabled for the default tag.
     *
     * @param pMyClass Call from this class.
     * @param pMessage Detailed information.
     */
    public static void v(final Class<?> pMyClass, final String pMessage) {
        // Level checks use the same tag that is written to, so this default-tag family is switched
        // on or off through that one tag. With no override, isLoggable allows only INFO and above.
        // Verbose and debug output under this tag therefore stays silent until the log.tag
        // property for the tag is lowered.
        if (Log.isLoggable(Constant.LOG_TAG, Log.VERBOSE)) {
            // The message is only built after the check. When the level is off, no string is built
            // and pMyClass is never touched. A null class then throws only when the level is
            // enabled.
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            // Every line starts with the caller's simple class name and ": ". An anonymous class
            // has an empty simple name, so its lines begin with ": ".
            toLog.append(": ").append(pMessage);
            Log.v(Constant.LOG_TAG, toLog.toString());
        }
    }

    /**
     * Log a verbose message with an object when logging is enabled.
     *
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pTheObject1  The first object to write
     */
    public static void v(final Class<?> pMyClass, final String pMessage, final Object pTheObject1) {
        if (Log.isLoggable(Constant.LOG_TAG, Log.VERBOSE)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            // append calls toString on the object only when the level is enabled. That keeps
            // costly toString work out of disabled levels. A null object prints as "null".
            toLog.append(": ").append(pMessage).append(": ").append(pTheObject1);
            Log.v(Constant.LOG_TAG, toLog.toString());
        }
    }

    /**
     * Log a verbose message with the string contained in two objects when
     * logging is enabled.
     *
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pTheObject1  The first object to write the string for.
     * @param pTheObject2  The second object to write the string for.
     */
    public static void v(final Class<?> pMyClass, final String pMessage, final Object pTheObject1,
            final Object pTheObject2) {
        if (Log.isLoggable(Constant.LOG_TAG, Log.VERBOSE)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage).append(": ").append(pTheObject1);
            // For example, the call v(Dashboard.class, "size", 3, 4) writes "Dashboard: size: 3
            // and: 4".
            toLog.append(" and: ").append(pTheObject2);
            Log.v(Constant.LOG_TAG, toLog.toString());
        }
    }

    /**
     * Log a verbose message with the string-representation for the specified exception when
     * logging is enabled.
     *
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pThrowable   The exception to create the string for.
     */
    public static void v(final Class<?> pMyClass, final String pMessage,
            final Throwable pThrowable) {
        if (Log.isLoggable(Constant.LOG_TAG, Log.VERBOSE)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage);
            // The throwable overloads add no ": " after the message. The stack trace is passed to
            // Log separately and printed on the lines after the message.
            Log.v(Constant.LOG_TAG, toLog.toString(), pThrowable);
        }
    }

    /**
     * Log a verbose message when logging is enabled for the given tag.
     *
     * @param pTag         Tag to use.
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     */
    public static void v(final String pTag, final Class<?> pMyClass, final String pMessage) {
        // Caller-supplied tags are checked with isLoggable too. On older platform releases,
        // isLoggable throws IllegalArgumentException for tags longer than 23 characters. Only the
        // default tag avoids that risk.
        if (Log.isLoggable(pTag, Log.VERBOSE)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage);
            Log.v(pTag, toLog.toString());
        }
    }

    /**
     * Log a verbose message with an object when logging is enabled.
     *
     * @param pTag         Tag to use.
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pTheObject1  The first object to write
     */
    public static void v(final String pTag, final Class<?> pMyClass, final String pMessage,
            final Object pTheObject1) {
        // There is no two-object variant for caller-supplied tags. Join the values in the message
        // or the single object instead.
        if (Log.isLoggable(pTag, Log.VERBOSE)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage).append(": ").append(pTheObject1);
            Log.v(pTag, toLog.toString());
        }
    }

    /**
     * Log a verbose message with the string-representation for the specified exception when
     * logging is enabled.
     *
     * @param pTag         Tag to use.
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pThrowable   The exception to create the string for.
     */
    public static void v(final String pTag, final Class<?> pMyClass, final String pMessage,
            final Throwable pThrowable) {
        if (Log.isLoggable(pTag, Log.VERBOSE)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage);
            Log.v(pTag, toLog.toString(), pThrowable);
        }
    }

    /**
     * Log a debugging message when logging is enabled for the default tag.
     *
     * @param pMyClass Call from this class.
     * @param pMessage Detailed information.
     */
    public static void d(final Class<?> pMyClass, final String pMessage) {
        // Debug, like verbose, sits below the default INFO threshold. It is dropped unless the
        // tag's level is lowered.
        if (Log.isLoggable(Constant.LOG_TAG, Log.DEBUG)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage);
            Log.d(Constant.LOG_TAG, toLog.toString());
        }
    }

    /**
     * Log a debugging message with an object when logging is enabled.
     *
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pTheObject1  The first object to write
     */
    public static void d(final Class<?> pMyClass, final String pMessage, final Object pTheObject1) {
        // The output matches the verbose variant, with ": " between the message and the object.
        if (Log.isLoggable(Constant.LOG_TAG, Log.DEBUG)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage).append(": ").append(pTheObject1);
            Log.d(Constant.LOG_TAG, toLog.toString());
        }
    }

    /**
     * Log a debugging message with the string contained in two objects when
     * logging is enabled.
     *
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pTheObject1  The first object to write the string for.
     * @param pTheObject2  The second object to write the string for.
     */
    public static void d(final Class<?> pMyClass, final String pMessage, final Object pTheObject1,
            final Object pTheObject2) {
        if (Log.isLoggable(Constant.LOG_TAG, Log.DEBUG)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage).append(": ").append(pTheObject1);
            toLog.append(" and: ").append(pTheObject2);
            Log.d(Constant.LOG_TAG, toLog.toString());
        }
    }

    /**
     * Log a debugging message with the string-representation for the specified exception when
     * logging is enabled.
     *
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pThrowable   The exception to create the string for.
     */
    public static void d(final Class<?> pMyClass, final String pMessage,
            final Throwable pThrowable) {
        // The same ordering rule applies: the string and the throwable are only passed on once the
        // level check passes.
        if (Log.isLoggable(Constant.LOG_TAG, Log.DEBUG)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage);
            Log.d(Constant.LOG_TAG, toLog.toString(), pThrowable);
        }
    }

    /**
     * Log a debugging message when logging is enabled for the given tag.
     *
     * @param pTag         Tag to use.
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     */
    public static void d(final String pTag, final Class<?> pMyClass, final String pMessage) {
        // Debug output under a custom tag needs that tag's own level lowered. Lowering the default
        // tag does not enable it.
        if (Log.isLoggable(pTag, Log.DEBUG)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage);
            Log.d(pTag, toLog.toString());
        }
    }

    /**
     * Log a debugging message with an object when logging is enabled.
     *
     * @param pTag         Tag to use.
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pTheObject1  The first object to write
     */
    public static void d(final String pTag, final Class<?> pMyClass, final String pMessage,
            final Object pTheObject1) {
        if (Log.isLoggable(pTag, Log.DEBUG)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage).append(": ").append(pTheObject1);
            Log.d(pTag, toLog.toString());
        }
    }

    /**
     * Log a debugging message with the string-representation for the specified exception when
     * logging is enabled.
     *
     * @param pTag         Tag to use.
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pThrowable   The exception to create the string for.
     */
    public static void d(final String pTag, final Class<?> pMyClass, final String pMessage,
            final Throwable pThrowable) {
        if (Log.isLoggable(pTag, Log.DEBUG)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage);
            Log.d(pTag, toLog.toString(), pThrowable);
        }
    }

    /**
     * Log an information message when logging is enabled for the default tag.
     *
     * @param pMyClass Call from this class.
     * @param pMessage Detailed information.
     */
    public static void i(final Class<?> pMyClass, final String pMessage) {
        // INFO is the lowest level that passes the check without any override. From here up,
        // messages are written by default.
        if (Log.isLoggable(Constant.LOG_TAG, Log.INFO)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage);
            Log.i(Constant.LOG_TAG, toLog.toString());
        }
    }

    /**
     * Log an information message with an object when logging is enabled.
     *
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pTheObject1  The first object to write
     */
    public static void i(final Class<?> pMyClass, final String pMessage, final Object pTheObject1) {
        // A null message or object is written as the text "null" rather than throwing.
        if (Log.isLoggable(Constant.LOG_TAG, Log.INFO)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage).append(": ").append(pTheObject1);
            Log.i(Constant.LOG_TAG, toLog.toString());
        }
    }

    /**
     * Log an information message with the string contained in two objects when
     * logging is enabled.
     *
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pTheObject1  The first object to write the string for.
     * @param pTheObject2  The second object to write the string for.
     */
    public static void i(final Class<?> pMyClass, final String pMessage, final Object pTheObject1,
            final Object pTheObject2) {
        if (Log.isLoggable(Constant.LOG_TAG, Log.INFO)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage).append(": ").append(pTheObject1);
            toLog.append(" and: ").append(pTheObject2);
            Log.i(Constant.LOG_TAG, toLog.toString());
        }
    }

    /**
     * Log an information message with the string-representation for the specified exception when
     * logging is enabled.
     *
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pThrowable   The exception to create the string for.
     */
    public static void i(final Class<?> pMyClass, final String pMessage,
            final Throwable pThrowable) {
        // A null throwable adds no trace lines. Only the message is written.
        if (Log.isLoggable(Constant.LOG_TAG, Log.INFO)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage);
            Log.i(Constant.LOG_TAG, toLog.toString(), pThrowable);
        }
    }

    /**
     * Log an information message when logging is enabled for the given tag.
     *
     * @param pTag         Tag to use.
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     */
    public static void i(final String pTag, final Class<?> pMyClass, final String pMessage) {
        // Even at INFO, a long custom tag can still throw in isLoggable on older platform
        // releases.
        if (Log.isLoggable(pTag, Log.INFO)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage);
            Log.i(pTag, toLog.toString());
        }
    }

    /**
     * Log an information message with an object when logging is enabled.
     *
     * @param pTag         Tag to use.
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pTheObject1  The first object to write
     */
    public static void i(final String pTag, final Class<?> pMyClass, final String pMessage,
            final Object pTheObject1) {
        if (Log.isLoggable(pTag, Log.INFO)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage).append(": ").append(pTheObject1);
            Log.i(pTag, toLog.toString());
        }
    }

    /**
     * Log an information message with the string-representation for the specified exception when
     * logging is enabled.
     *
     * @param pTag         Tag to use.
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pThrowable   The exception to create the string for.
     */
    public static void i(final String pTag, final Class<?> pMyClass, final String pMessage,
            final Throwable pThrowable) {
        if (Log.isLoggable(pTag, Log.INFO)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage);
            Log.i(pTag, toLog.toString(), pThrowable);
        }
    }

    /**
     * Log an warning message when logging is enabled for the default tag.
     *
     * @param pMyClass Call from this class.
     * @param pMessage Detailed information.
     */
    public static void w(final Class<?> pMyClass, final String pMessage) {
        // Warnings pass the default threshold. They are only hidden if the tag's level is raised
        // above WARN.
        if (Log.isLoggable(Constant.LOG_TAG, Log.WARN)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage);
            Log.w(Constant.LOG_TAG, toLog.toString());
        }
    }

    /**
     * Log an warning message with an object when logging is enabled.
     *
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pTheObject1  The first object to write
     */
    public static void w(final Class<?> pMyClass, final String pMessage, final Object pTheObject1) {
        if (Log.isLoggable(Constant.LOG_TAG, Log.WARN)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage).append(": ").append(pTheObject1);
            Log.w(Constant.LOG_TAG, toLog.toString());
        }
    }

    /**
     * Log an warning message with the string contained in two objects when
     * logging is enabled.
     *
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pTheObject1  The first object to write the string for.
     * @param pTheObject2  The second object to write the string for.
     */
    public static void w(final Class<?> pMyClass, final String pMessage, final Object pTheObject1,
            final Object pTheObject2) {
        // The order is fixed: object one follows the message, and object two follows " and: ".
        if (Log.isLoggable(Constant.LOG_TAG, Log.WARN)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage).append(": ").append(pTheObject1);
            toLog.append(" and: ").append(pTheObject2);
            Log.w(Constant.LOG_TAG, toLog.toString());
        }
    }

    /**
     * Log an warning message with the string-representation for the specified exception when
     * logging is enabled.
     *
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pThrowable   The exception to create the string for.
     */
    public static void w(final Class<?> pMyClass, final String pMessage,
            final Throwable pThrowable) {
        if (Log.isLoggable(Constant.LOG_TAG, Log.WARN)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage);
            Log.w(Constant.LOG_TAG, toLog.toString(), pThrowable);
        }
    }

    /**
     * Log an warning message when logging is enabled for the given tag.
     *
     * @param pTag         Tag to use.
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     */
    public static void w(final String pTag, final Class<?> pMyClass, final String pMessage) {
        // This uses the caller's tag for both the check and the write, so raising that tag's level
        // silences it independently of the default tag.
        if (Log.isLoggable(pTag, Log.WARN)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage);
            Log.w(pTag, toLog.toString());
        }
    }

    /**
     * Log an warning message with an object when logging is enabled.
     *
     * @param pTag         Tag to use.
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pTheObject1  The first object to write
     */
    public static void w(final String pTag, final Class<?> pMyClass, final String pMessage,
            final Object pTheObject1) {
        if (Log.isLoggable(pTag, Log.WARN)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage).append(": ").append(pTheObject1);
            Log.w(pTag, toLog.toString());
        }
    }

    /**
     * Log an warning message with the string-representation for the specified exception when
     * logging is enabled.
     *
     * @param pTag         Tag to use.
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pThrowable   The exception to create the string for.
     */
    public static void w(final String pTag, final Class<?> pMyClass, final String pMessage,
            final Throwable pThrowable) {
        if (Log.isLoggable(pTag, Log.WARN)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage);
            Log.w(pTag, toLog.toString(), pThrowable);
        }
    }

    /**
     * Log an error message when logging is enabled for the default tag.
     *
     * @param pMyClass Call from this class.
     * @param pMessage Detailed information.
     */
    public static void e(final Class<?> pMyClass, final String pMessage) {
        // ERROR is the highest level checked here. These messages are dropped only when the tag's
        // level is set above it.
        if (Log.isLoggable(Constant.LOG_TAG, Log.ERROR)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage);
            Log.e(Constant.LOG_TAG, toLog.toString());
        }
    }

    /**
     * Log an error message with an object when logging is enabled.
     *
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pTheObject1  The first object to write
     */
    public static void e(final Class<?> pMyClass, final String pMessage, final Object pTheObject1) {
        if (Log.isLoggable(Constant.LOG_TAG, Log.ERROR)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage).append(": ").append(pTheObject1);
            Log.e(Constant.LOG_TAG, toLog.toString());
        }
    }

    /**
     * Log an error message with the string contained in two objects when
     * logging is enabled.
     *
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pTheObject1  The first object to write the string for.
     * @param pTheObject2  The second object to write the string for.
     */
    public static void e(final Class<?> pMyClass, final String pMessage, final Object pTheObject1,
            final Object pTheObject2) {
        if (Log.isLoggable(Constant.LOG_TAG, Log.ERROR)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage).append(": ").append(pTheObject1);
            toLog.append(" and: ").append(pTheObject2);
            Log.e(Constant.LOG_TAG, toLog.toString());
        }
    }

    /**
     * Log an error message with the string-representation for the specified exception when
     * logging is enabled.
     *
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pThrowable   The exception to create the string for.
     */
    public static void e(final Class<?> pMyClass, final String pMessage,
            final Throwable pThrowable) {
        // The stack trace is kept out of the built string and handed to Log, which formats it.
        if (Log.isLoggable(Constant.LOG_TAG, Log.ERROR)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage);
            Log.e(Constant.LOG_TAG, toLog.toString(), pThrowable);
        }
    }

    /**
     * Log an error message when logging is enabled for the given tag.
     *
     * @param pTag         Tag to use.
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     */
    public static void e(final String pTag, final Class<?> pMyClass, final String pMessage) {
        // As with every overload, the prefix is the simple class name only, so two classes with
        // equal simple names in different packages log alike.
        if (Log.isLoggable(pTag, Log.ERROR)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage);
            Log.e(pTag, toLog.toString());
        }
    }

    /**
     * Log an error message with an object when logging is enabled.
     *
     * @param pTag         Tag to use.
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pTheObject1  The first object to write
     */
    public static void e(final String pTag, final Class<?> pMyClass, final String pMessage,
            final Object pTheObject1) {
        if (Log.isLoggable(pTag, Log.ERROR)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage).append(": ").append(pTheObject1);
            Log.e(pTag, toLog.toString());
        }
    }

    /**
     * Log an error message with the string-representation for the specified exception when
     * logging is enabled.
     *
     * @param pTag         Tag to use.
     * @param pMyClass     Call from this class.
     * @param pMessage     Detailed information.
     * @param pThrowable   The exception to create the string for.
     */
    public static void e(final String pTag, final Class<?> pMyClass, final String pMessage,
            final Throwable pThrowable) {
        if (Log.isLoggable(pTag, Log.ERROR)) {
            final StringBuilder toLog = new StringBuilder(pMyClass.getSimpleName());
            toLog.append(": ").append(pMessage);
            Log.e(pTag, toLog.toString(), pThrowable);
        }
    }
}
