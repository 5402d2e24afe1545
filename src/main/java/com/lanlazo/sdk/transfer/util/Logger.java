/*
 * Static logging front end over android.util.Log. The helpers command, provider and service go
 * through log. log writes only when that category's flag is set. Its message is the sender's class
 * name without a package prefix, plus the calling method found by walking the stack. It applies
 * String.format only when arguments are given, and the single global level chooses the Log
 * priority. logException skips the category check and always writes at error priority with a fixed
 * tag and the exception's stack trace.
 */
package com.lanlazo.sdk.transfer.util;

import android.annotation.SuppressLint;
import android.support.annotation.IntDef;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class Logger {
    public static final Logger INSTANCE = new Logger();
    private Logger() {}

    /**
     * One level for every category; it chooses which Log method log calls, Log.i by default.
     */
    private static int level = LogLevel.INFO;

    public enum LogCategory {
        Task,
        Model,
        Provider,
        Service,
        Executor,
        Application,
        Fragment,
        Search,
        Command,
        Soundlly,
        Billing,
        Ad,
        Indexer,
        Policy,
        Storage,
    }

    /**
     * SOURCE retention drops the annotation after compiling; the int values matter only in log's
     * switch.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {LogLevel.DEBUG, LogLevel.ERROR, LogLevel.INFO, LogLevel.VERBOSE, LogLevel.WARNING})
    public @interface LogLevel {
        int DEBUG = 1;
        int ERROR = 3;
        int INFO = 4;
        int VERBOSE = 2;
        int WARNING = 5;
    }

    /**
     * One flag per LogCategory, indexed by ordinal and sized from values() when the class loads,
     * so new constants get a slot; reordering constants moves their flags.
     */
    private static boolean[] enabledCategories = new boolean[LogCategory.values().length];
    /**
     * removePrefix leaves names that do not start with this prefix unchanged.
     */
    private static String packagePrefix = "com.lanlazo.paprika4.";
    private static final ConcurrentHashMap<Object, Object> cache = new ConcurrentHashMap<>();

    @SuppressLint({"LogConditional"})
    private static void log(final Object sender, LogCategory category, String format, final Object... args) {
        // The category check comes first, so a disabled category costs only an array read and no
        // stack walk.
        if (enabledCategories[category.ordinal()]) {
            // determine the calling method: the first frame outside this file
            String methodName = null;
            Thread thread = Thread.currentThread();
            StackTraceElement[] elements = thread.getStackTrace();
            // Frames before index 3 are skipped, and frame 2 is taken as a frame in this file; the
            // first later frame from another source file is the caller.
            IntRange range = RangesKt.until(3, elements.length);

            Object item = null;
            for (Object element : range) {
                StackTraceElement frame = elements[((Number) element).intValue()];
                String fileName = frame.getFileName();
                StackTraceElement loggerFrame = elements[2];
                // Example: provider called from ModelTask's observer skips every Logger.java frame
                // and stops at the ModelTask frame, giving onModelStateChange.
                if (!Intrinsics.areEqual(fileName, loggerFrame.getFileName())) {
                    item = element;
                    break;
                }
            }
            Integer index = (Integer) item;
            // If every later frame shares frame 2's file, no method name is added.
            if (index != null) {
                StackTraceElement callerFrame = elements[index];
                methodName = callerFrame.getMethodName();
            }

            StringBuilder stringBuilder = new StringBuilder();
            if (sender != null) {
                stringBuilder.append("[");
                String name = sender.getClass().getName();
                stringBuilder.append(StringsKt.removePrefix(name, packagePrefix));
                if (methodName != null) {
                    stringBuilder.append(":" + methodName);
                }
                stringBuilder.append("] ");
            }

            // Without arguments the text is added verbatim, so a '%' inside a message is not read
            // as a format directive.
            if (args.length == 0) {
                stringBuilder.append(format);
            } else {
                Object[] copyOf = Arrays.copyOf(args, args.length);
                String formatted = String.format(format, Arrays.copyOf(copyOf, copyOf.length));
                stringBuilder.append(formatted);
            }

            // The global level, not the category, chooses the priority; the category name is used
            // only as the tag.
            switch (level) {
                case Logger.LogLevel.ERROR:
                    Log.e(category.name(), stringBuilder.toString());
                    return;

                case Logger.LogLevel.WARNING:
                    Log.w(category.name(), stringBuilder.toString());
                    return;

                case Logger.LogLevel.INFO:
                    Log.i(category.name(), stringBuilder.toString());
                    return;

                case LogLevel.DEBUG:
                    Log.d(category.name(), stringBuilder.toString());
                    return;

                case Logger.LogLevel.VERBOSE:
                    Log.v(category.name(), stringBuilder.toString());
                    return;

                default:
                    // A level outside the five LogLevel values throws instead of logging.
                    throw new NoWhenBranchMatchedException();
            }
        }
    }

    /**
     * Runs even when every category is disabled, since no flag is checked here.
     */
    public static final void logException(Object sender, Exception e) {
        String methodName = null;
        Thread thread = Thread.currentThread();
        StackTraceElement[] elements = thread.getStackTrace();
        IntRange range = RangesKt.until(3, elements.length);

        Object item = null;
        for (Object element : range) {
            StackTraceElement frame = elements[((Number) element).intValue()];
            String fileName = frame.getFileName();
            StackTraceElement loggerFrame = elements[2];
            if (!Intrinsics.areEqual(fileName, loggerFrame.getFileName())) {
                item = element;
                break;
            }
        }
        Integer index = (Integer) item;
        if (index != null) {
            StackTraceElement callerFrame = elements[index];
            methodName = callerFrame.getMethodName();
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (sender != null) {
            stringBuilder.append("[");
            // Simple names carry no package, so the prefix removal below leaves them as they are.
            String simpleName = sender.getClass().getSimpleName();
            stringBuilder.append(StringsKt.removePrefix(simpleName, packagePrefix));
            if (methodName != null) {
                stringBuilder.append(":").append(methodName);
            }
            // No trailing text follows the bracket; the details come from the exception passed to
            // Log.e.
            stringBuilder.append("]");
        }

        Log.e("SendAnywhere", stringBuilder.toString(), e);
    }

    public static final void command(Object sender, String format, Object... args) {
        // Passes a copy of the caller's array on as the varargs.
        Logger.log(sender, LogCategory.Command, format, Arrays.copyOf(args, args.length));
    }

    public static final void provider(Object sender, String format, Object... args) {
        Logger.log(sender, LogCategory.Provider, format, Arrays.copyOf(args, args.length));
    }

    public static final void service(Object sender, String format, Object... args) {
        Logger.log(sender, LogCategory.Service, format, Arrays.copyOf(args, args.length));
    }
}
