package com.iflytek.aipsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The host as the SDK expects it, and waiting with a deadline. */
public final class TestEnv {

    private TestEnv() {
    }

    /** the application context; the device has an ANDROID_ID, as real devices do */
    public static Context context() {
        Context context = RuntimeEnvironment.getApplication();
        // Set on every call, since Robolectric gives each test a fresh application with fresh
        // settings.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        return context;
    }

    /** waits until done, running the paused main looper meanwhile */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 10 s at most. The condition is checked before the deadline, so a condition already met
        // never fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // The main looper is paused, so what SDK threads post to it runs only here; without
            // this, callbacks sent there never arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
