/*
 * Stand-in for the host app's plug-in bridge (the app that loads this plug-in can't be had).
 * Networking, toasts, the network type and image loading are real; the bookshelf is kept in
 * memory; sign-in answers logged out until a test completes it (and logs out when a test says so);
 * share, page starts and events are recorded.
 */
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginRely {

    /** The course server's base address, from the system property k12.server (this machine). */
    public static final String URL_BASE_PHP = System.getProperty("k12.server", "http://127.0.0.1:18931");

    public interface IPluginHttpListener {
        <T> void onHttpEvent(int what, Object data, Object... obj);
    }

    public interface IPluginHttpCacheListener {
        <T> boolean isCacheAvailable(String response, Object... params);
    }

    /** What the host was asked to do: share, startActivityOrFragment, showEvent, clickEvent. */
    public static final List<Object[]> requests = new ArrayList<>();
    /** The bookshelf, front first; each book as the host's record. */
    public static final List<Map<String, Object>> bookshelf = new ArrayList<>();

    private static Activity currActivity;
    private static String account;
    private static Runnable pendingLogin;

    public static void setCurrActivity(Activity activity) {
        currActivity = activity;
    }

    public static Activity getCurrActivity() {
        return currActivity;
    }

    public static Context getAppContext() {
        return ActivityThread.currentApplication();
    }

    public static String getPackageName() {
        return getAppContext().getPackageName();
    }

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static String appendURLParam(String url) {
        return url + (url.contains("?") ? "&" : "?") + "usr=" + (account == null ? "" : account);
    }

    /** A GET on a background thread: the text as event 5, a failure as event 0. */
    public static void getUrlString(int requestType, final String url, final IPluginHttpListener listener,
                                    IPluginHttpCacheListener cacheListener, Object... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text;
                try {
                    text = new String(download(url), "UTF-8");
                } catch (Exception e) {
                    listener.onHttpEvent(0, null);
                    return;
                }
                listener.onHttpEvent(5, text);
            }
        }, "plugin-http").start();
    }

    static byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        } finally {
            connection.disconnect();
        }
    }

    /** Downloads and decodes the image, caches it under the tag and hands it to the listener. */
    public static void volleyGetWh(final ImageListener listener, final String url, final String tag, int width, int height) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] data = download(url);
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (Exception e) {
                    // reported below
                }
                final Bitmap result = bitmap;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onErrorResponse(new ErrorVolley(tag));
                        } else {
                            VolleyLoader.getInstance().put(tag, result);
                            listener.onResponse(new ImageContainer(result, tag), false);
                        }
                    }
                });
            }
        }, "plugin-image").start();
    }

    public static String getDownloadFullIconPathHashCode(String url) {
        return getAppContext().getCacheDir() + "/covers/" + (url == null ? 0 : url.hashCode());
    }

    public static void showToast(String text) {
        Toast.makeText(getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        showToast(getAppContext().getString(resId));
    }

    /** 3 for Wi-Fi, -1 for no network, the network's type + 100 for mobile data. */
    public static int getNetType() {
        ConnectivityManager cm = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 3 : 100 + info.getType();
    }

    public static int getStatusBarHeight() {
        int id = getAppContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getAppContext().getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getDisplayWidth() {
        return getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isInMultiWindowMode() {
        return currActivity != null && currActivity.isInMultiWindowMode();
    }

    public static int getColor(int resId) {
        return getAppContext().getResources().getColor(resId);
    }

    // ---- sign-in ----

    public static boolean isLoginSuccess() {
        return account != null;
    }

    public static void login(Activity activity) {
        login(activity, null);
    }

    /** Records the request; the user stays logged out until completeLogin. */
    public static void login(Activity activity, Runnable onLogin) {
        requests.add(new Object[]{"login", activity});
        pendingLogin = onLogin;
    }

    /** Test side of the sign-in page: logs in as the account, fires the account callbacks and the login's Runnable. */
    public static void completeLogin(String newAccount) {
        String old = account;
        MineRely.notifyAccountChange(old, newAccount);
        account = newAccount;
        MineRely.notifyAfterAccountChange(old, newAccount);
        Runnable runnable = pendingLogin;
        pendingLogin = null;
        if (runnable != null) {
            runnable.run();
        }
    }

    /** Test side of the host's logout: fires the account callbacks with no account. */
    public static void logout() {
        String old = account;
        MineRely.notifyAccountChange(old, null);
        account = null;
        MineRely.notifyAfterAccountChange(old, null);
    }

    // ---- recorded requests ----

    public static void share(String title, String content, String desc, String url, String cover) {
        requests.add(new Object[]{"share", title, content, desc, url, cover});
    }

    public static void share(String group, String title, String content, String desc, String url, String cover, String data) {
        requests.add(new Object[]{"share", group, title, content, desc, url, cover, data});
    }

    public static void startActivityOrFragment(Activity activity, String url, Bundle bundle) {
        requests.add(new Object[]{"start", url, bundle});
    }

    public static void showEvent(EventMapData data) {
        requests.add(new Object[]{"showEvent", data});
    }

    public static void clickEvent(EventMapData data) {
        requests.add(new Object[]{"clickEvent", data});
    }

    // ---- bookshelf ----

    public static void add2Bookshelf(Map<String, String> book) {
        int id = Integer.parseInt(book.get("courseId"));
        if (isExistInBookshelf(id)) {
            return;
        }
        Map<String, Object> record = new HashMap<>();
        record.put("mBookID", id);
        record.put("mType", Integer.parseInt(book.get("type")));
        record.put("mName", book.get("showName"));
        record.put("mAuthor", book.get("speaker"));
        record.put("mCoverPath", book.get("cover"));
        bookshelf.add(0, record);
    }

    public static boolean isExistInBookshelf(int bookId) {
        return indexOf(bookId) >= 0;
    }

    /** The book's record as JSON, or null when it isn't on the shelf. */
    public static String queryBookID(int bookId) {
        int index = indexOf(bookId);
        return index < 0 ? null : JSON.toJSONString(bookshelf.get(index));
    }

    public static void updateBook2First(String bookJson) {
        int index = indexOf(JSON.parseObject(bookJson).getIntValue("mBookID"));
        if (index >= 0) {
            Map<String, Object> record = bookshelf.remove(index);
            record.put("mLastDate", System.currentTimeMillis());
            bookshelf.add(0, record);
        }
    }

    private static int indexOf(int bookId) {
        for (int i = 0; i < bookshelf.size(); i++) {
            if (((Integer) bookshelf.get(i).get("mBookID")) == bookId) {
                return i;
            }
        }
        return -1;
    }
}
