// Replacement for the xUtils 2.x library (com.lidroid.xutils), which no registry serves: only what this app calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Sends requests and downloads files through Apache HttpClient on a small pool of threads and
 * reports to a RequestCallBack on the main thread. Proxies come from the JVM's proxy settings
 * (http.proxyHost/http.proxyPort, https.proxyHost/https.proxyPort). Successful GET replies are
 * kept in memory for a minute, keyed by url. Cookies go to the client's own store, or to the one
 * given to configCookieStore.
 */
public class HttpUtils {
    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    private static final long GET_CACHE_MILLIS = 60 * 1000;
    private static final int GET_CACHE_SIZE = 100;
    private static final long LOADING_INTERVAL_MILLIS = 300;
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?");

    private static final Map<String, CachedReply> getCache = new LinkedHashMap<String, CachedReply>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, CachedReply> eldest) {
            return size() > GET_CACHE_SIZE;
        }
    };

    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static final class CachedReply {
        final String body;
        final long expires;

        CachedReply(String body, long expires) {
            this.body = body;
            this.expires = expires;
        }
    }

    private final DefaultHttpClient httpClient;
    private final HttpContext httpContext = new BasicHttpContext();

    public HttpUtils() {
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        PoolingClientConnectionManager connections = new PoolingClientConnectionManager(schemes);
        connections.setDefaultMaxPerRoute(3);
        httpClient = new DefaultHttpClient(connections);
        httpClient.setRoutePlanner(new SystemDefaultRoutePlanner(null));
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), DEFAULT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), DEFAULT_TIMEOUT);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public HttpUtils configCookieStore(CookieStore cookieStore) {
        httpContext.setAttribute(HttpClientContext.COOKIE_STORE, cookieStore);
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
        return this;
    }

    public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Returns nothing, so a request cannot be cancelled; xUtils returns an HttpHandler for that.
     */
    public <T> void send(final HttpMethod method, final String url, final RequestParams params, final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = null;
                    if (method == HttpMethod.GET) {
                        synchronized (getCache) {
                            CachedReply cached = getCache.get(url);
                            if (cached != null && cached.expires > System.currentTimeMillis()) body = cached.body;
                        }
                    }
                    if (body == null) {
                        HttpRequestBase request;
                        if (method == HttpMethod.GET) {
                            request = new HttpGet(url);
                        } else {
                            HttpPost post = new HttpPost(url);
                            if (params != null) post.setEntity(params.getEntity());
                            request = post;
                        }
                        // A failed request is tried only once; xUtils retries it, by default up to
                        // three times.
                        HttpResponse response = httpClient.execute(request, new BasicHttpContext(httpContext));
                        HttpEntity entity = response.getEntity();
                        body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
                        int status = response.getStatusLine().getStatusCode();
                        if (status >= 300) {
                            String reason = response.getStatusLine().getReasonPhrase();
                            fail(main, callBack, new HttpException(status, reason), reason);
                            return;
                        }
                        if (method == HttpMethod.GET) {
                            synchronized (getCache) {
                                getCache.put(url, new CachedReply(body, System.currentTimeMillis() + GET_CACHE_MILLIS));
                            }
                        }
                    }
                    @SuppressWarnings("unchecked")
                    final ResponseInfo<T> info = new ResponseInfo<T>((T) body, 200);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (IOException e) {
                    fail(main, callBack, new HttpException(e), e.getMessage());
                } catch (RuntimeException e) {
                    fail(main, callBack, new HttpException(e), e.getMessage());
                }
            }
        });
    }

    public void download(String url, String target, RequestCallBack<File> callBack) {
        download(url, target, false, false, callBack);
    }

    public void download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
        download(url, target, autoResume, false, callBack);
    }

    /**
     * Fetches url into the file target (its folders are made). autoResume: an existing part is
     * kept and only the rest is asked for; autoRename: the file takes the name the server gives.
     */
    public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
                         final RequestCallBack<File> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(target);
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    HttpGet request = new HttpGet(url);
                    long have = autoResume && file.isFile() ? file.length() : 0;
                    if (have > 0) request.setHeader("Range", "bytes=" + have + "-");
                    HttpResponse response = httpClient.execute(request, new BasicHttpContext(httpContext));
                    int status = response.getStatusLine().getStatusCode();
                    HttpEntity entity = response.getEntity();
                    if (status >= 300) {
                        EntityUtils.consume(entity);
                        String reason = response.getStatusLine().getReasonPhrase();
                        fail(main, callBack, new HttpException(status, reason), reason);
                        return;
                    }
                    boolean append = status == 206;
                    long current = append ? have : 0;
                    final long total = entity.getContentLength() < 0 ? -1 : current + entity.getContentLength();
                    InputStream in = entity.getContent();
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        byte[] buffer = new byte[8192];
                        long lastReport = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            long now = System.currentTimeMillis();
                            if (now - lastReport >= LOADING_INTERVAL_MILLIS) {
                                lastReport = now;
                                loading(main, callBack, total, current);
                            }
                        }
                        loading(main, callBack, total, current);
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (autoRename) {
                        Header disposition = response.getFirstHeader("Content-Disposition");
                        Matcher name = FILE_NAME.matcher(disposition == null ? "" : disposition.getValue());
                        if (name.find()) {
                            File renamed = new File(file.getParentFile(), new File(name.group(1)).getName());
                            if (file.renameTo(renamed)) file = renamed;
                        }
                    }
                    final ResponseInfo<File> info = new ResponseInfo<File>(file, status);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (IOException e) {
                    fail(main, callBack, new HttpException(e), e.getMessage());
                } catch (RuntimeException e) {
                    fail(main, callBack, new HttpException(e), e.getMessage());
                }
            }
        });
    }

    private static void loading(Handler main, final RequestCallBack<?> callBack, final long total, final long current) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private static void fail(Handler main, final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
