package com.yx.straightline.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in backend (JDK only): uploaded files (avatars now; chat pictures and voice later), kept in
 * memory and served back by GET &lt;base&gt;files/&lt;name&gt;; the help page by GET
 * &lt;base&gt;pages/h5/versionNotes/index.html.
 */
public final class FileStore {
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private long counter = 1;

    public FileStore() {
        // the version notes the about page's help opens at <base>pages/h5/versionNotes/index.html
        putAs("pages/h5/versionNotes/index.html", ("<html><head><meta charset='utf-8'><title>版本说明</title></head>"
                + "<body><p>版本说明</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** Stores the bytes under a new name prefix_N.ext (ext guessed when null) and returns the name. */
    public String put(String prefix, String ext, byte[] data) {
        String e = ext != null ? ext : guessExt(data);
        String name = prefix + "_" + (counter++) + "." + e;
        files.put(name, data);
        return name;
    }

    /** Stores the bytes under a fixed name (a page the app opens by a fixed address). */
    public void putAs(String name, byte[] data) {
        files.put(name, data);
    }

    public byte[] get(String name) {
        return files.get(name);
    }

    static String guessExt(byte[] d) {
        if (d.length >= 4 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return "png";
        }
        if (d.length >= 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
            return "jpg";
        }
        if (d.length >= 4 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
            return "gif";
        }
        if (d.length >= 12 && d[0] == 'R' && d[1] == 'I' && d[2] == 'F' && d[3] == 'F') {
            return "wav";
        }
        return "bin";
    }

    static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        } else if (name.endsWith(".wav")) {
            return "audio/wav";
        } else if (name.endsWith(".html")) {
            return "text/html;charset=UTF-8";
        } else if (name.endsWith(".txt")) {
            return "text/plain;charset=UTF-8";
        }
        return "application/octet-stream";
    }
}
