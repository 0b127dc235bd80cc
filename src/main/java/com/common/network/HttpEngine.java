/*
 * Runs HTTP requests off the main thread and delivers each outcome back on it. request chooses
 * between a cached file and a network call, execute sends a GET query, form POST or multipart
 * POST, and every exception is turned into a ResponseStatus with a fixed message. Cache files sit
 * in the app cache's "http" folder. Each is named by the MD5 hex of the url plus the sorted
 * parameters, and is written after each successful network call except in DATA_FROM_NET_NO_CACHE
 * mode. The only object shared between calls is the worker pool.
 */
package com.common.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.common.callback.RequestCallback;
import com.common.network.FProtocol.NetDataProtocol.DataMode;
import com.common.network.FProtocol.NetDataProtocol.ResponseStatus;
import com.common.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests on a small pool of worker threads and hands each result to its callback on the
 * main thread. Form POSTs and uploads go over HttpURLConnection; responses are cached as files in
 * the app's cache folder, keyed by url and all parameters.
 */
public final class HttpEngine {

    private static final String TAG = "HttpUtil";
    /**
     * Milliseconds allowed to open the connection; passing it throws SocketTimeoutException, which
     * is reported as TIMEOUT.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    /**
     * Milliseconds allowed to wait between reads of the response.
     */
    private static final int READ_TIMEOUT = 30000;

    /**
     * At most four requests run at once and later ones wait in the pool's queue; daemon threads do
     * not keep the process from exiting.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "http-request");
            t.setDaemon(true);
            return t;
        }
    });

    private HttpEngine() {
    }

    /**
     * Starts a request. With a file, the parameters and the file (under fileKey) are sent as a
     * multipart POST; otherwise the parameters are sent as a form (POST) or query (GET).
     * The callback gets the body on success, or a status and a readable message on failure.
     */
    public static void request(Context context, final String url, final int requestCode, final DataMode mode,
                               final FProtocol.HttpMethod method, final Map<String, String> params,
                               final String fileKey, final File file, final RequestCallback callback) {
        // Resolved before the worker starts, so the Runnable does not capture the context.
        final File cacheFile = new File(new File(context.getApplicationContext().getCacheDir(), "http"),
                md5(cacheKey(url, params)));
        // Bound to the main looper whatever thread calls request, so callbacks always run on the
        // main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Starts as SUCCESS and changes only in the cache-miss branch or a catch; data is
                // set on every path.
                ResponseStatus status = ResponseStatus.SUCCESS;
                String data;
                try {
                    if (mode == DataMode.DATA_FROM_CACHE) {
                        // A missing file, or a folder at that path, gives NO_CACHE with a fixed
                        // message instead of an exception.
                        if (cacheFile.isFile()) {
                            data = new String(readAll(new FileInputStream(cacheFile)), StandardCharsets.UTF_8);
                        } else {
                            status = ResponseStatus.NO_CACHE;
                            data = "暂无缓存数据，请连接网络后重试";
                        }
                    } else {
                        // DATA_FROM_NET, DATA_UPDATE_CACHE and DATA_FROM_NET_NO_CACHE all reach
                        // the network here; only the last skips the cache write.
                        data = execute(url, method, params, fileKey, file);
                        if (mode != DataMode.DATA_FROM_NET_NO_CACHE) {
                            writeCache(cacheFile, data);
                        }
                    }
                } catch (HttpStatusException e) {
                    // HttpStatusException and SocketTimeoutException are both IOExceptions, so
                    // they must be caught before the general clause; the status code is appended
                    // to the message.
                    status = ResponseStatus.HTTP_ERROR;
                    data = "服务器繁忙，请稍后重试（" + e.code + "）";
                } catch (SocketTimeoutException e) {
                    status = ResponseStatus.TIMEOUT;
                    data = "网络请求超时，请稍后重试";
                } catch (Exception e) {
                    // Any other failure, such as an unknown host or a cache file that cannot be
                    // read, becomes NET_ERROR and is logged with the url.
                    status = ResponseStatus.NET_ERROR;
                    data = "网络连接失败，请检查网络设置";
                    LogUtils.logError(TAG, url, e);
                }
                // Copied into finals so the main-thread Runnable can capture them.
                final ResponseStatus result = status;
                final String text = data;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // callback is called without a null check, so callers must pass one.
                        if (result == ResponseStatus.SUCCESS) {
                            callback.success(requestCode, text);
                        } else {
                            callback.mistake(requestCode, result, text);
                        }
                    }
                });
            }
        });
    }

    private static String execute(String url, FProtocol.HttpMethod method, Map<String, String> params,
                                  String fileKey, File file) throws IOException {
        // Encoded once and used as the GET query or the form body; when a file is sent it only
        // goes to the log.
        String query = encode(params);
        // A file forces POST even when GET was asked for.
        boolean get = method == FProtocol.HttpMethod.GET && file == null;
        if (get && query.length() > 0) {
            // An existing query is extended, e.g. "u?x=1" with q=a becomes "u?x=1&q=a".
            url += (url.contains("?") ? "&" : "?") + query;
        }
        LogUtils.debug(TAG, method + " " + url + (get ? "" : " " + query));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            // Turns off the connection layer's own HTTP cache; the files above are the only cache.
            conn.setUseCaches(false);
            if (!get) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                byte[] body;
                if (file == null) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    body = query.getBytes(StandardCharsets.UTF_8);
                } else {
                    // The boundary differs per millisecond and separates the parts of the
                    // multipart body.
                    String boundary = "----FProtocol" + System.currentTimeMillis();
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    body = multipart(boundary, params, fileKey, file);
                }
                // The body is already complete, so its length is sent up front and the connection
                // does not buffer it again.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream os = conn.getOutputStream();
                try {
                    os.write(body);
                } finally {
                    os.close();
                }
            }
            // Reading the code sends the request and waits for the response headers.
            int code = conn.getResponseCode();
            // Only 2xx counts as success; e.g. 404 or 500 becomes HTTP_ERROR and the body is not
            // read.
            if (code < 200 || code > 299) {
                throw new HttpStatusException(code);
            }
            String response = new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8);
            LogUtils.print(TAG, response);
            return response;
        } finally {
            // Runs on success and on every exception, releasing the connection.
            conn.disconnect();
        }
    }

    /**
     * key=value pairs joined by '&amp;', URL-encoded as UTF-8. Duplicate keys stay; a null value
     * is sent as "".
     */
    private static String encode(Map<String, String> params) throws IOException {
        // e.g. {q="a b", n=null} gives "q=a+b&n=", in the map's iteration order.
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // String.valueOf turns a null key into the text "null".
                sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static byte[] multipart(String boundary, Map<String, String> params, String fileKey, File file)
            throws IOException {
        // The whole body, file included, is built in memory so its length is known before sending.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder head = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                head.append("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"\r\n\r\n")
                        .append(e.getValue() == null ? "" : e.getValue()).append("\r\n");
            }
        }
        // The type comes from the file name's extension, e.g. ".png" gives image/png; unknown
        // names fall back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        head.append("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(fileKey)
                .append("\"; filename=\"").append(file.getName()).append("\"\r\n")
                .append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(readAll(new FileInputStream(file)));
        // The closing boundary carries two extra hyphens, marking the end of the multipart body.
        out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads 8 KB at a time until read returns -1 at end of stream.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closes the stream even when reading fails, so callers hand it over for good.
            in.close();
        }
    }

    /**
     * A cache that cannot be written does not fail the request.
     */
    private static void writeCache(File cacheFile, String data) {
        // Creates the http folder on first use; its result is ignored because the folder may
        // already exist.
        cacheFile.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(cacheFile)) {
            os.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtils.logError(TAG, "cache write failed", e);
        }
    }

    /**
     * url plus the sorted key=value pairs, so equal requests share one entry.
     */
    private static String cacheKey(String url, Map<String, String> params) {
        // Sorting makes the key independent of map order, e.g. url u with b=2 and a=1 gives
        // "u[a=1, b=2]".
        List<String> pairs = new ArrayList<String>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                pairs.add(e.getKey() + "=" + e.getValue());
            }
        }
        Collections.sort(pairs);
        return url + pairs;
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // %032x pads to 32 hex digits, which a digest starting with a zero byte would
            // otherwise lack; signum 1 keeps the number positive.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Extends IOException so it fits execute's throws clause yet can still be caught on its own.
     */
    private static final class HttpStatusException extends IOException {
        /**
         * The HTTP status, shown in the failure message by request.
         */
        final int code;

        HttpStatusException(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }
}
