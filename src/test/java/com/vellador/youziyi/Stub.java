package com.vellador.youziyi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vellador.youziyi.activity.loginRegister.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: the stub server (one per JVM, loaded outside Robolectric's sandboxes) and waiting on the main looper. */
public final class Stub {

    /**
     * Calls the first public method with that name and does not tell overloads apart. The invoke
     * target is null, so only static methods work.
     */
    public static Object call(String method, Object... args) {
        try {
            for (Method m : server().getMethods()) {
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

    /** The server's class: while a test holds its lock, the server answers nothing. */
    public static Class<?> server() throws ClassNotFoundException {
        // The system loader gives every Robolectric sandbox the same class, and with it one shared
        // server.
        return ClassLoader.getSystemClassLoader().loadClass("server.StubServer");
    }

    /** The text of the latest QMUITipDialog shown. */
    public static String tip() {
        // getLatestDialog is null before any dialog has been shown, so this throws then.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    public static boolean latestDialogShowing() {
        return ShadowDialog.getLatestDialog().isShowing();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Logs in through LoginActivity, as a user does. */
    public static void logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitLogin(login, phone, password);
        waitFor(login::isFinishing);
    }

    public static void submitLogin(LoginActivity login, String phone, String password) {
        type(login, R.id.phone, phone);
        type(login, R.id.password, password);
        login.findViewById(R.id.submit_text).performClick();
    }

    /** Answers the image picker the activity opened with that many new images. */
    public static void pickImages(Activity activity, int count) throws IOException {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Any request other than ACTION_GET_CONTENT fails the test.
        if (!Intent.ACTION_GET_CONTENT.equals(picker.intent.getAction())) throw new AssertionError(picker.intent);
        ClipData clip = null;
        for (int i = 0; i < count; i++) {
            File image = new File(activity.getCacheDir(), "camera" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                // Widths grow by one pixel (20, 21, ...), so no two images have the same content.
                Bitmap.createBitmap(20 + i, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(image));
            // ClipData takes its first item in the constructor. A count of 0 leaves the clip null.
            if (clip == null) clip = new ClipData("images", new String[]{"image/png"}, item);
            else clip.addItem(item);
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, data);
    }

    /** A finger dragged over the view from one height to another (a pull down when toY > fromY). */
    public static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // All events share down time t. The finger moves halfway, then to the end, and lifts after
        // 150 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** Runs the main looper, 100 ms of its clock at a time, until the condition holds (the server's answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        // The wait is bounded at 10 s of real time. The looper clock moves 100 ms per round, so
        // delayed posts run too.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked only after idling, so even one already true idles once.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // The short real sleep gives the server's threads time to answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
