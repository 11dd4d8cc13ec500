/*
 * Wraps the app's private SharedPreferences file. It holds a client id that lasts for the install,
 * the login flag, the saved user as Gson JSON and a flag for today's purchase, and it also returns
 * a fixed token. Writes use apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.vellador.youziyi.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.vellador.youziyi.bean.ModelUser;

import java.util.UUID;

/**
 * 本地保存的用户信息
 */
public class MyPreferences {

    /**
     * 请求签名的 token（与服务器约定）
     */
    private static final String TOKEN = "youziyi";

    private final SharedPreferences sp;

    public MyPreferences(Context context) {
        sp = context.getSharedPreferences("youziyi", Context.MODE_PRIVATE);
    }

    public String getClienId() {
        // The first call makes a random UUID and stores it, so later calls and restarts return the
        // same id until the app's data is cleared.
        String id = sp.getString("clientId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("clientId", id).apply();
        }
        return id;
    }

    public String getToken() {
        return TOKEN;
    }

    public void setUser(ModelUser user) {
        // A null user is stored as the JSON text "null".
        sp.edit().putString("user", new Gson().toJson(user)).apply();
    }

    public void setLogin(boolean login) {
        sp.edit().putBoolean("login", login).apply();
    }

    public boolean isLogin() {
        // Defaults to false before any setLogin call.
        return sp.getBoolean("login", false);
    }

    /**
     * 今日购买
     */
    public boolean isToday() {
        return sp.getBoolean("today", false);
    }

    public void setToday(boolean today) {
        sp.edit().putBoolean("today", today).apply();
    }
}
