/*
 * Holds one immutable data string, and the constructor rejects null.
 */
package cz.melleren.android.therminal.server;

import kotlin.jvm.internal.Intrinsics;

public final class Packet {
    private final String data;

    public Packet(String str) {
        Intrinsics.checkNotNullParameter(str, "data");
        this.data = str;
    }

    public final String getData() {
        return this.data;
    }
}
