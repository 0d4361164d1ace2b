/*
 * Splits comma-separated cell info into cell identifiers and converts points between the Google
 * Maps and osmdroid types. splitCellInfo takes fields 1–4 as the first cell, then one four-field
 * cell from each complete seven-field block starting at index 14.
 */
package cz.melleren.android.therminal.tracking;

import com.google.android.gms.maps.model.LatLng;

import org.osmdroid.util.GeoPoint;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class UtilsKt {
    public static final String getFirstCellPointed(String cellInfo) {
        Intrinsics.checkNotNullParameter(cellInfo, "cellInfo");
        List fields = StringsKt.split(cellInfo, new String[]{","}, false, 0);
        // With fewer than five fields the result is an empty string. For example, "a,b,c,d,e,f"
        // gives "a.b.c.d.e", and the limit of -1 means no truncation.
        if (fields.size() < 5) {
            return "";
        }
        return CollectionsKt.joinToString(fields.subList(0, 5), ".", "", "", -1, "...", null);
    }

    public static final List<List<String>> splitCellInfo(String cellInfo) {
        Intrinsics.checkNotNullParameter(cellInfo, "cellInfo");
        List<String> fields = StringsKt.split(cellInfo, new String[]{","}, false, 0);
        if (fields.size() < 5) {
            return null;
        }
        List<String> subList = fields.subList(1, 5);
        // With fewer than 14 fields only the first cell is returned, even if it contains an empty
        // field.
        if (fields.size() < 14) {
            return CollectionsKt.listOf(subList);
        }
        // Block starts run 14, 21, 28 and so on up to the field count, and a block is kept only if
        // all seven of its fields exist. For example, with 20 fields, index 14 would need 21
        // fields, so that block becomes null and is filtered out.
        Iterable step = RangesKt.step(new IntRange(14, fields.size()), 7);
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(step, 10));
        Iterator it = step.iterator();
        while (it.hasNext()) {
            int nextInt = ((IntIterator) it).nextInt();
            arrayList.add(fields.size() < nextInt + 7 ? null : fields.subList(nextInt, nextInt + 4));
        }
        List<List<String>> list = CollectionsKt.filterNotNull(CollectionsKt.plus(CollectionsKt.listOf(subList), (Iterable) arrayList));
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : list) {
            // Any cell that contains an empty field is dropped.
            if (!((List) obj).contains("")) {
                arrayList2.add(obj);
            }
        }
        return arrayList2;
    }

    public static final GeoPoint toGeoPoint(LatLng latLng) {
        Intrinsics.checkNotNullParameter(latLng, "$this$toGeoPoint");
        return new GeoPoint(latLng.latitude, latLng.longitude);
    }

    public static final LatLng toLatLng(GeoPoint geoPoint) {
        Intrinsics.checkNotNullParameter(geoPoint, "$this$toLatLng");
        return new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude());
    }
}
