package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Part of the school server stand-in: reads a multipart/form-data body into the request's
 * parameters; the one part that carries a file name becomes the request's file.
 */
final class Multipart {

    private Multipart() {
    }

    static void parse(byte[] body, String contentType, SchoolServer.Req r) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = contentType.substring(at + 9).trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, mark, 0);
        while (pos >= 0) {
            int start = pos + mark.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, mark, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                r.file = content;
                r.fileName = fileName;
            } else if (name != null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String attr) {
        String key = " " + attr + "=\"";
        int i = head.indexOf(key);
        if (i < 0) {
            key = ";" + attr + "=\"";
            i = head.indexOf(key);
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length();
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
