/*
 * Holds shared date formats for clock times and SMS timestamps, and parses SMS timestamps with or
 * without a trailing time zone.
 */
package cz.melleren.android.therminal.utils;

import android.annotation.SuppressLint;

import kotlin.jvm.internal.Intrinsics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The three formatters are created once and shared by every caller through the getters.
 */
public final class DatesKt {
   @SuppressLint({"SimpleDateFormat"})
   private static final SimpleDateFormat smsDate;
   @SuppressLint({"SimpleDateFormat"})
   private static final SimpleDateFormat smsDateGmt;
   @SuppressLint({"SimpleDateFormat"})
   private static final SimpleDateFormat timeFormatter;

   static {
      // Hours and minutes in 24-hour form, such as "07:05".
      timeFormatter = new SimpleDateFormat("HH:mm");
      // Hours and minutes with dots, then day, month and year, then the time-zone name in
      // parentheses.
      smsDateGmt = new SimpleDateFormat("HH.mm/dd-MM-yyyy(z)");
      // The same pattern with no zone part, interpreted in the default time zone.
      smsDate = new SimpleDateFormat("HH.mm/dd-MM-yyyy");
   }

   public static final SimpleDateFormat getSmsDate() {
      return smsDate;
   }

   public static final SimpleDateFormat getSmsDateGmt() {
      return smsDateGmt;
   }

   public static final SimpleDateFormat getTimeFormatter() {
      return timeFormatter;
   }

   /**
    * Never throws on bad text: an unparseable string yields the moment of the call.
    */
   public static final Date parseSmsDate(String string) {
      Intrinsics.checkNotNullParameter(string, "string");

      Date date;
      try {
         // The zoned pattern is tried first; a string without the bracketed zone fails here and
         // falls through to the plain pattern.
         date = smsDateGmt.parse(string);
      } catch (ParseException gmtException) {
         // Fall back to the format without a zone, then to the current time
         try {
            date = smsDate.parse(string);
         } catch (ParseException localException) {
            date = new Date();
         }
      }

      return date;
   }
}
