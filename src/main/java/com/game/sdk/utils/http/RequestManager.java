/*
 * Runs each POST on a small daemon thread pool and posts the outcome back to the main thread;
 * requestAsyn queues the work, and post builds the body, swaps the host, checks the status and
 * reads the reply.
 */
package com.game.sdk.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.game.tools.PlatformTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POST 请求: type 1 = JSON, type 2 = 表单. 请求在后台线程执行, 两个回调都在主线程.
 * 设置 serverUrl 非空时, 所有请求发往该地址, 保留原 url 的路径和参数.
 */
public class RequestManager {
    private static RequestManager instance;

    /**
     * Three threads cap concurrent requests; further calls wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "RequestManager");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String serverUrl;

    private RequestManager() {
        // Read once, when the singleton is first built.
        serverUrl = PlatformTool.GetCommonDataByTagName("serverUrl");
    }

    /**
     * The context is not used.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void requestAsyn(final String url, final int type, final HashMap<String, String> params, final ReqCallBack<String> callBack) {
        executor.execute(() -> {
            try {
                final String result = post(url, type, params);
                handler.post(() -> callBack.onReqSuccess(result));
            } catch (Exception e) {
                // Any exception, such as a bad url, a timeout or a non-2xx status, yields this one
                // fixed message; the cause is dropped.
                handler.post(() -> callBack.onReqFailed("Network error, please try again later"));
            }
        });
    }

    private String post(String url, int type, HashMap<String, String> params) throws Exception {
        if (!TextUtils.isEmpty(serverUrl)) {
            // getFile keeps path and query, so a url ending in /api/login?x=1 goes to serverUrl
            // followed by /api/login?x=1.
            url = serverUrl + new URL(url).getFile();
        }
        String body;
        String contentType;
        if (type == 1) {
            body = JSON.toJSONString(params);
            contentType = "application/json; charset=UTF-8";
        } else {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are dropped, so the server sees that key as absent.
                if (entry.getValue() == null) continue;
                if (sb.length() > 0) sb.append('&');
                // Keys and values are encoded as UTF-8; a value of a b&c is sent as a+b%26c.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            body = sb.toString();
            contentType = "application/x-www-form-urlencoded; charset=UTF-8";
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds each to connect and to wait for reply data; hitting either limit throws.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // Any code outside 200-299 fails without reading the error body.
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // Decoding once after the loop keeps multi-byte characters split across 4096-byte
            // chunks intact.
            return bytes.toString("UTF-8");
        } finally {
            // Runs even when writing or reading throws.
            connection.disconnect();
        }
    }

    /**
     * Exactly one method is called per request, always on the main thread.
     */
    public interface ReqCallBack<T> {
        void onReqSuccess(T result);

        void onReqFailed(String errorMsg);
    }
}
