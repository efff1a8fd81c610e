/*
 * Polls a condition while moving the main looper clock 50 ms and sleeping 20 ms of real time per
 * round, so both background callbacks and posted delays can go on; after 15 s of wall time it
 * fails with an AssertionError.
 */
package com.sr.cejuyiczclds;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: the stand-in servers answer on OkHttp's threads. */
public final class TestSupport {
    private TestSupport() {}

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
