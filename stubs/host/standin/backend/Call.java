// Stand-in for the app's backend server: one request as the stand-in reads it (path, parameters, files, session cookies).
package standin.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a form-urlencoded or multipart/form-data body (and a query string): a repeated name keeps
 * its last value, a name without "=" has a null value, the empty name is read as oemType (four
 * callers send the brand code under it). Cookies id/uid are the session.
 */
final class Call {
    final String method;
    final String host;
    /** The path without the leading slash, e.g. "SnsController/addResponse". */
    final String path;
    final Map<String, String> params = new HashMap<String, String>();
    final Map<String, Upload> files = new HashMap<String, Upload>();
    final Map<String, String> cookies = new HashMap<String, String>();
    final List<String> setCookies = new ArrayList<String>();
    /** The signed-in user, set by Api from the cookies. */
    Rec me;

    static final class Upload {
        final String fileName;
        final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    Call(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null) h = ex.getRequestURI().getHost();
        host = h == null ? "" : h.replaceFirst(":\\d+$", "");
        String p = ex.getRequestURI().getPath();
        path = p == null ? "" : p.replaceFirst("^/+", "");
        if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery());
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        byte[] body = Backend.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            multipart(body, type.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.ISO_8859_1));
        }
    }

    String p(String name) {
        return params.get(name);
    }

    /** The parameter, or def when absent, null or empty. */
    String p(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    int pi(String name, int def) {
        try {
            return (int) Double.parseDouble(p(name, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void put(String name, String value) {
        params.put(name.isEmpty() ? "oemType" : name, value);
    }

    private void form(String raw) throws IOException {
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            put(name, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                if (name != null) {
                    if (fileName != null) files.put(name, new Upload(fileName, data));
                    else put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
