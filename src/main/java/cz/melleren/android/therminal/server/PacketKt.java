/*
 * Priority values that commands report: PRIMARY 0, SECONDARY 10, WAIT 20, REPEAT 100 and OTHER
 * 1000, with NONE set to -1, below all the others.
 */
package cz.melleren.android.therminal.server;

public final class PacketKt {
    static final long PRIORITY_NONE;
    static final long PRIORITY_OTHER;
    static final long PRIORITY_PRIMARY;
    static final long PRIORITY_REPEAT;
    static final long PRIORITY_SECONDARY;
    static final long PRIORITY_WAIT;

    static {
        PRIORITY_NONE = -1;
        PRIORITY_OTHER = 1000;
        PRIORITY_PRIMARY = 0;
        PRIORITY_REPEAT = 100;
        PRIORITY_SECONDARY = 10;
        PRIORITY_WAIT = 20;
    }
}
