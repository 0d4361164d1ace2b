package cz.melleren.android.therminal.utils;

import android.database.Cursor;

import h.b0.d_2;
import h.u.x;
import h.y.c.l_2;
import h.y.d.k_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CursorKt {
   /**
    * Runs transform once per row, in row order, and drops rows for which it returns null. An empty
    * cursor yields an empty list.
    */
   public static final <T extends Object> List<T> mapNotNull(Cursor cursor, l_2<? super Cursor, ? extends T> transform) {
      k_2.e(cursor, "$this$mapNotNull");
      k_2.e(transform, "transform");
      // Rewinds first, so rows already passed by an earlier read are still visited.
      cursor.moveToFirst();
      Iterable rows = (Iterable)d_2.i(0, cursor.getCount());
      ArrayList<T> result = new ArrayList<>();
      Iterator iterator = rows.iterator();

      while(iterator.hasNext()) {
         ((x)iterator).c();
         T item = transform.invoke(cursor);
         // Advances only after transform has read the current row. The cursor is left past the
         // last row.
         cursor.moveToNext();
         if (item != null) {
            result.add(item);
         }
      }

      return result;
   }
}
