/* Reads a multipart/form-data body, for the stand-in web service's upload call (see StandInServer). */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {

    static class Part {
        String name;
        String filename;
        byte[] bytes;
    }

    /** The part of the given field name, or null. */
    static Part find(String contentType, byte[] body, String field) {
        if (contentType == null || !contentType.contains("boundary=")) return null;
        // Unlike a full multipart/form-data parser, which ends the boundary at the next parameter,
        // this takes everything after "boundary=" with quotes removed, so a parameter following it
        // would stay in the boundary.
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) return null;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Part part = new Part();
            part.name = group(headers, "name=\"([^\"]*)\"");
            part.filename = group(headers, "filename=\"([^\"]*)\"");
            part.bytes = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            if (field.equals(part.name)) return part;
            start = next;
        }
        return null;
    }

    private static String group(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
