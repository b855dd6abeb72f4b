// Stand-in for the app's backend server (the real one can't be had): one local HTTP proxy that answers every host of the app.
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The backend stand-in. A front socket on a free loopback port is the proxy for every host of
 * the app: plain requests (absolute URIs) go on to an inner com.sun.net.httpserver server, and a
 * CONNECT (https) is answered by terminating TLS here with a self-signed certificate for the
 * app's hosts, the decrypted stream going on to the same inner server. There the path decides:
 * an API route of {@link Api}, else a file of the data folder or one the app uploaded.
 * <pre>Backend b = Backend.start(); ... b.stop();</pre>
 * start() sets the JVM proxy properties and the trust settings of this process; stop() restores
 * them. {@link #main} runs it alone.
 */
public final class Backend {
    /** Every host the app's code names for its own server. */
    static final String[] HOSTS = {"api.example", "appserv.example", "appserv.sports.example", "appserv.sportapp.example",
            "appserv.sportsapp.example", "appserv.vendor.example", "appserv.brand.example", "appserv.demo.example",
            "appserv.newsapp.example", "appserver.example", "server.example", "api.sports.example"};
    private static final String[] PROPS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
            "http.nonProxyHosts", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};
    private static final String PASS = "standin";

    final Db db;
    private final Api api;
    private final HttpServer inner;
    private final ServerSocket front;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-standin");
        t.setDaemon(true);
        return t;
    });
    private final SSLContext tls;
    private final File keyStore;
    private final Map<String, String> savedProps = new HashMap<String, String>();
    private SSLContext savedContext;
    private final Map<Provider, Integer> movedAt = new java.util.LinkedHashMap<Provider, Integer>();
    private SSLSocketFactory savedHttpsFactory;
    private volatile boolean running = true;
    /** Inner-server client ports of the connections that came through CONNECT; each path served, and whether over TLS. */
    private final java.util.Set<Integer> tlsPorts = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final Map<String, Boolean> tlsByPath = new java.util.concurrent.ConcurrentHashMap<String, Boolean>();

    private Backend(File dataDir) throws Exception {
        // TLS by the JDK's own providers, whose trust manager reads the trust store above: a provider
        // put first (Conscrypt, as under Robolectric) goes last while the stand-in runs.
        Provider[] all = Security.getProviders();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getClass().getName().startsWith("org.conscrypt")) {
                movedAt.put(all[i], i + 1);
                Security.removeProvider(all[i].getName());
                Security.addProvider(all[i]);
            }
        }
        db = new Db(dataDir);
        api = new Api(db);
        keyStore = makeKeyStore();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASS.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(ks);
        tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        inner = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
        inner.createContext("/", this::serve);
        inner.setExecutor(pool);
        inner.start();
        front = new ServerSocket(0, 50, loopback);
        pool.execute(this::acceptLoop);
    }

    /** Starts the stand-in on a free port with the data of stubs/host/data and points this JVM at it. */
    public static Backend start() {
        try {
            Backend b = new Backend(Db.findDataDir());
            b.applySettings();
            return b;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public int port() {
        return front.getLocalPort();
    }

    /** Whether the last request for the path (e.g. "MemberController/Login") came over TLS; null when none came. */
    public Boolean overTls(String path) {
        return tlsByPath.get(path);
    }

    /** Stops the server and puts back the proxy and trust settings that start() replaced. */
    public void stop() {
        running = false;
        try {
            front.close();
        } catch (IOException ignored) {
        }
        inner.stop(0);
        pool.shutdownNow();
        for (Map.Entry<String, String> e : savedProps.entrySet()) {
            if (e.getValue() == null) System.clearProperty(e.getKey());
            else System.setProperty(e.getKey(), e.getValue());
        }
        for (Map.Entry<Provider, Integer> e : movedAt.entrySet()) {
            Security.removeProvider(e.getKey().getName());
            Security.insertProviderAt(e.getKey(), e.getValue());
        }
        if (savedContext != null) SSLContext.setDefault(savedContext);
        if (savedHttpsFactory != null) HttpsURLConnection.setDefaultSSLSocketFactory(savedHttpsFactory);
    }

    private void applySettings() throws Exception {
        for (String p : PROPS) savedProps.put(p, System.getProperty(p));
        String port = String.valueOf(port());
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("javax.net.ssl.trustStore", keyStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        savedContext = SSLContext.getDefault();
        savedHttpsFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext.setDefault(tls);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** A self-signed certificate for all the hosts, made once per machine with the JDK's keytool. */
    private static File makeKeyStore() throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "backend-standin-v1.p12");
        if (file.length() > 0) return file;
        File part = File.createTempFile("backend-standin", ".p12");
        part.delete();
        StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
        for (String h : HOSTS) san.append(",dns:").append(h);
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=api.example", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", part.getPath(), "-storepass", PASS, "-keypass", PASS).redirectErrorStream(true).start();
        byte[] out = readAll(p.getInputStream());
        if (p.waitFor() != 0) throw new IOException("keytool: " + new String(out, StandardCharsets.UTF_8));
        if (!part.renameTo(file) && file.length() == 0) throw new IOException("can't keep " + file);
        return file.length() > 0 ? file : part;
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = front.accept();
                pool.execute(() -> relay(s));
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    /** One proxy connection: CONNECT gets TLS ended here; both kinds then flow to the inner server. */
    private void relay(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String first = readLine(in);
            Socket in2 = new Socket(InetAddress.getLoopbackAddress(), inner.getAddress().getPort());
            Socket outer = client;
            if (first.startsWith("CONNECT ")) {
                tlsPorts.add(in2.getLocalPort());
                while (!readLine(in).isEmpty()) {
                    // headers of the CONNECT request
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.getOutputStream().flush();
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(client, null, true);
                ssl.startHandshake();
                outer = ssl;
            } else {
                in2.getOutputStream().write((first + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            final Socket a = outer;
            pool.execute(() -> pump(a, in2));
            pump(in2, a);
            tlsPorts.remove(in2.getLocalPort());
        } catch (IOException | RuntimeException e) {
            close(client);
        }
    }

    private static void pump(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') sb.append((char) c);
        if (c == -1 && sb.length() == 0) throw new IOException("closed");
        return sb.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The inner server: an API route by path, else a file. */
    private void serve(HttpExchange ex) throws IOException {
        try {
            Call c = new Call(ex);
            tlsByPath.put(c.path, tlsPorts.contains(ex.getRemoteAddress().getPort()));
            Api.Reply reply = api.handle(c);
            if (reply == null) reply = file(c);
            if (reply == null) reply = new Api.Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            for (String cookie : c.setCookies) ex.getResponseHeaders().add("Set-Cookie", cookie);
            send(ex, reply, ex.getRequestHeaders().getFirst("Range"));
        } catch (Exception e) {
            byte[] msg = ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8);
            send(ex, new Api.Reply(500, "text/plain", msg), null);
        } finally {
            ex.close();
        }
    }

    /** A file of data/files, or one the app uploaded (upload/...). */
    private Api.Reply file(Call c) throws IOException {
        String path = c.path;
        if (path.isEmpty() || path.contains("..")) return null;
        byte[] uploaded = db.uploads.get(path);
        if (uploaded != null) return new Api.Reply(200, type(path), uploaded);
        File f = new File(db.dataDir, "files/" + path);
        if (!f.isFile()) return null;
        return new Api.Reply(200, type(path), Files.readAllBytes(f.toPath()));
    }

    private static String type(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".html")) return "text/html; charset=utf-8";
        if (p.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, Api.Reply r, String range) throws IOException {
        byte[] body = r.body;
        int status = r.status;
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && status == 200 && range.startsWith("bytes=") && range.indexOf('-') > 6) {
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')).trim());
            if (from > 0 && from < body.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                body = java.util.Arrays.copyOfRange(body, from, body.length);
                status = 206;
            }
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Runs the stand-in alone: prints the port to use as http.proxyHost/https.proxyHost 127.0.0.1 and its port. */
    public static void main(String[] args) throws Exception {
        Backend b = new Backend(args.length > 0 ? new File(args[0]) : Db.findDataDir());
        System.out.println("backend stand-in: proxy on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + b.port()
                + ", certificate (PKCS12, password " + PASS + ") " + b.keyStore);
        Thread.currentThread().join();
    }
}
