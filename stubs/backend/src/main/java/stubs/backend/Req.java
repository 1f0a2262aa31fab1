// Stand-in for the app's HTTPS backend: one request with its query, url-encoded and multipart parameters.
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses an exchange into method, path and parameters: query pairs first, then body fields, which
 * overwrite query pairs of the same name in params. Multipart bodies are split byte-wise on the
 * boundary, so binary parts don't disturb the search.
 */
final class Req {
    /** An uploaded file part: only its description is kept, not the bytes. */
    record FilePart(String part, String filename, String contentType, int size) {}

    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    /** The parameters sent in the body (url-encoded or multipart fields); params holds them too. */
    final Map<String, String> form = new LinkedHashMap<>();
    final List<FilePart> files = new ArrayList<>();

    Req(String method, String path) {
        this.method = method;
        this.path = path;
    }

    /** The trimmed parameter, or "" when absent. */
    String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath());
        decodeForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String lower = type.toLowerCase();
        if (lower.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) parseMultipart(body, m.group(1), r);
        } else if (lower.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), r.form);
        }
        r.params.putAll(r.form);
        return r;
    }

    static void decodeForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            into.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** Splits a multipart/form-data body on its boundary; accepts CRLF or LF line ends. */
    static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            // A delimiter followed by "--" is the closing boundary, which ends the parts.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            start = skipLineEnd(body, start);
            String disposition = null, contentType = "";
            while (start < next) {
                int eol = start;
                while (eol < next && body[eol] != '\n') eol++;
                String line = new String(body, start, eol - start, StandardCharsets.UTF_8).replace("\r", "");
                start = Math.min(eol + 1, next);
                if (line.isEmpty()) break;
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String h = line.substring(0, colon).trim().toLowerCase(), v = line.substring(colon + 1).trim();
                if (h.equals("content-disposition")) disposition = v;
                if (h.equals("content-type")) contentType = v;
            }
            int end = next;
            // The line end before the next delimiter belongs to the boundary, not the part, so it
            // is cut off both the field value and the recorded file size.
            if (end > start && body[end - 1] == '\n') end--;
            if (end > start && body[end - 1] == '\r') end--;
            if (disposition != null) {
                Matcher n = NAME.matcher(disposition), f = FILENAME.matcher(disposition);
                String name = n.find() ? n.group(1) : "";
                if (f.find()) {
                    r.files.add(new FilePart(name, f.group(1), contentType, end - start));
                } else {
                    r.form.put(name, new String(body, start, end - start, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
