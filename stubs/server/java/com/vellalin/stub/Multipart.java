// Stand-in for the app's back-end: a small multipart/form-data parser (text fields, and file parts saved to disk).
package com.vellalin.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Multipart {
    private Multipart() {
    }

    /** Adds each text part to fields and saves each file part (under its own name) in a new folder of dir. */
    static void parse(byte[] body, String boundary, Path dir,
                      Map<String, List<String>> fields, Map<String, List<File>> files) throws IOException {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextPart = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) {
            throw HttpError.badRequest("Multipart body without its boundary");
        }
        while (true) {
            pos += delimiter.length;
            if (startsWith(body, pos, "--")) {
                return; // the closing delimiter
            }
            if (startsWith(body, pos, "\r\n")) {
                pos += 2;
            }
            int headersEnd = startsWith(body, pos, "\r\n") ? pos : indexOf(body, blankLine, pos);
            int next = headersEnd < 0 ? -1 : indexOf(body, nextPart, headersEnd);
            if (next < 0) {
                throw HttpError.badRequest("Multipart part without an end");
            }
            Map<String, String> headers = headers(new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8));
            int start = headersEnd + (headersEnd == pos ? 2 : 4);
            addPart(headers, Arrays.copyOfRange(body, start, next), dir, fields, files);
            pos = next + 2;
        }
    }

    private static void addPart(Map<String, String> headers, byte[] content, Path dir,
                                Map<String, List<String>> fields, Map<String, List<File>> files) throws IOException {
        String disposition = headers.getOrDefault("content-disposition", "");
        String name = param(disposition, "name");
        String filename = param(disposition, "filename");
        if (name == null) {
            return;
        }
        if (filename == null) {
            String charset = param(headers.getOrDefault("content-type", ""), "charset");
            String text = new String(content, charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset));
            fields.computeIfAbsent(name, k -> new ArrayList<>()).add(text);
            return;
        }
        if (filename.isEmpty() && content.length == 0) {
            return; // a file field left empty
        }
        String safe = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
        Path file = Files.createTempDirectory(dir, "part").resolve(safe.isBlank() ? "upload" : safe);
        Files.write(file, content);
        files.computeIfAbsent(name, k -> new ArrayList<>()).add(file.toFile());
    }

    private static Map<String, String> headers(String text) {
        Map<String, String> headers = new LinkedHashMap<>();
        for (String line : text.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    /** A parameter of a header value such as {@code form-data; name="a"; filename="b.jpg"}, or null. */
    static String param(String headerValue, String name) {
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        boolean quoted = false;
        for (char c : headerValue.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            }
            if (c == ';' && !quoted) {
                parts.add(part.toString());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        parts.add(part.toString());
        for (String p : parts.subList(1, parts.size())) {
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = p.substring(eq + 1).trim();
                return value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")
                        ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    private static boolean startsWith(byte[] body, int pos, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        return pos + bytes.length <= body.length
                && Arrays.equals(body, pos, pos + bytes.length, bytes, 0, bytes.length);
    }

    private static int indexOf(byte[] body, byte[] needle, int from) {
        outer:
        for (int i = from; i <= body.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (body[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
