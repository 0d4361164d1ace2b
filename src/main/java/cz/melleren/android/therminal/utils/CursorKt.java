/*
 * Maps each row of an Android Cursor to a value and collects the non-null results in row order.
 */
package cz.melleren.android.therminal.utils;

import android.database.Cursor;

import kotlin.ranges.RangesKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CursorKt {
   /**
    * The transform receives the cursor itself, already positioned on the current row, so it should
    * read columns rather than move the cursor.
    */
   public static final <T extends Object> List<T> mapNotNull(Cursor cursor, Function1<? super Cursor, ? extends T> transform) {
      Intrinsics.checkNotNullParameter(cursor, "$this$mapNotNull");
      Intrinsics.checkNotNullParameter(transform, "transform");
      // Rewinds first, so iteration always starts at row 0 whatever position the caller left the
      // cursor at.
      cursor.moveToFirst();
      // The loop runs exactly getCount() times; an empty cursor gives zero iterations and an empty
      // list.
      Iterable rows = RangesKt.until(0, cursor.getCount());
      ArrayList<T> result = new ArrayList<>();
      Iterator iterator = rows.iterator();

      while(iterator.hasNext()) {
         ((IntIterator)iterator).nextInt();
         T item = transform.invoke(cursor);
         // The cursor advances only after the transform has read the row, so each row is seen
         // once.
         cursor.moveToNext();
         // Rows whose transform returns null are dropped, so the list can be shorter than the row
         // count.
         if (item != null) {
            result.add(item);
         }
      }

      return result;
   }
}
