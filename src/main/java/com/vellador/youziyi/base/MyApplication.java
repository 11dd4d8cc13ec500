/*
 * Builds the app-wide objects when the process starts: the preferences store, and the HttpServer
 * that Retrofit creates to talk JSON through Gson to BASE_URL. Both are static fields, so they
 * stay null until onCreate has run.
 */
package com.vellador.youziyi.base;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyApplication extends Application {

    public static MyPreferences pref;
    public static HttpServer httpServer;

    @Override
    public void onCreate() {
        super.onCreate();
        pref = new MyPreferences(this);
        // Retrofit hands each response callback to this executor, which posts it to the main
        // thread, so LCallBack subclasses may update views directly.
        final Handler handler = new Handler(Looper.getMainLooper());
        httpServer = new Retrofit.Builder()
                .baseUrl(MyAppConst.BASE_URL + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build()
                .create(HttpServer.class);
    }
}
