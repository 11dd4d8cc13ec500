package com.vellador.youziyi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/** Test helper: the stub server (one per JVM, loaded outside Robolectric's sandboxes) and waiting on the main looper. */
public final class Stub {

    public static Object call(String method, Object... args) {
        try {
            Class<?> server = ClassLoader.getSystemClassLoader().loadClass("server.StubServer");
            for (Method m : server.getMethods()) {
                if (m.getName().equals(method)) return m.invoke(null, args);
            }
            throw new NoSuchMethodException(method);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void start() {
        call("startShared");
    }

    /** Runs the main looper until the condition holds (the server's answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
