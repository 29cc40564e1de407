package com.obmelio.jiutuche;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytador.base.HttpTikTActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Store;

/** Starts the backend stand-in once on a free port and points the app's proxy settings at it. */
public final class TestBackend {
    private static Backend backend;

    public static synchronized Backend start() throws IOException {
        // The check and the lock keep one backend per test JVM, so every test class shares one
        // store and one port.
        if (backend == null) {
            backend = new Backend();
            System.setProperty("http.proxyHost", "127.0.0.1");
            // Port 0 lets the system pick a free port. The properties are set only after start()
            // returns the port actually bound.
            System.setProperty("http.proxyPort", String.valueOf(backend.start(0)));
        }
        return backend;
    }

    /** Runs the main looper, where the answers arrive, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The main looper runs before each check, so a condition that already holds still lets
            // pending callbacks land first.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails instead of hanging once 10 s are spent with the condition still false.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
            // Yields so the backend's own threads can answer between checks.
            Thread.sleep(20);
        }
    }

    /** Taps a view as a user would; the looper runs after it (ButterKnife takes one tap a frame). */
    public static void click(View view) {
        view.performClick();
        // Runs whatever the click posted, so the caller sees its effect at once.
        ShadowLooper.idleMainLooper();
    }

    /** A user of the backend whose token the app has saved, as after logging in. */
    public static Store.User loggedIn(String phone) throws IOException {
        Store store = start().store;
        Store.User user = new Store.User();
        user.id = "u" + phone;
        user.phone = phone;
        // The phone needs at least 8 characters. An 11-digit phone gives its last four digits
        // here.
        user.nickName = "用户" + phone.substring(7);
        user.balance = store.seed.get("NewUserBalance").getAsDouble();
        String token = "token-" + phone;
        // The backend serves from other threads, so the store's maps change only under its lock.
        synchronized (store) {
            store.users.put(phone, user);
            store.tokens.put(token, user);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences(HttpTikTActivity.PREFS, Context.MODE_PRIVATE)
                .edit().putString("token", token).commit();
        return user;
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Both GONE and INVISIBLE subtrees are left out, so only what the user could see is
        // counted.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
