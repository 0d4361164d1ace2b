/*
 * Declares the alarm log operations: adding an alarm with a callback on success, marking records
 * read, and a live query of the log.
 */
package cz.melleren.android.therminal.security.log;

import android.annotation.SuppressLint;

import cz.melleren.android.therminal.security.SecurityZone;

import com.squareup.sqlbrite.QueryObservable;

import kotlin.Unit;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Zabezpecuje logovani chodu centraly
 */
public interface SecurityLogger {

    final class Companion {
        static final Companion INSTANCE = new Companion();

        /**
         * This pattern yields text whose order matches time order, which the logger's ORDER BY on
         * the date column depends on.
         */
        @SuppressLint("SimpleDateFormat")
        private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        private Companion() {
        }

        public final SimpleDateFormat getFormat() {
            return format;
        }
    }

    public final static Companion COMPANION = Companion.INSTANCE;

    public void addAlarm(Date date, SecurityZone zone, kotlin.jvm.functions.Function0<Unit> onSuccess);

    public void markRead();

    public QueryObservable getLogsObservable();
}
