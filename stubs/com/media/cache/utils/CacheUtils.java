// Replacement for the video cache/download library (com.media.cache), which no registry serves: URL hashing and the HTTP fetch the downloads use.
package com.media.cache.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheUtils {

    public interface Progress {
        /** Returns false to stop the fetch. total is -1 when the server gives no length. */
        boolean onProgress(long done, long total);
    }

    /** Hex MD5 of the text: the folder name of a URL's download. */
    public static String computeMd5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fetches url into file, going on from the bytes the file already holds when the server
     * takes a range. Returns true when the file is whole, false when progress stopped it.
     */
    public static boolean fetch(String url, File file, Progress progress) throws IOException {
        long done = file.length();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (done > 0) c.setRequestProperty("Range", "bytes=" + done + "-");
        try {
            int code = c.getResponseCode();
            if (code == 416) return true; // nothing past the bytes already held
            if (code >= 400) throw new IOException("HTTP " + code + " for " + url);
            if (code != HttpURLConnection.HTTP_PARTIAL) done = 0;
            long length = c.getContentLengthLong();
            long total = length < 0 ? -1 : done + length;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (!progress.onProgress(done, total)) return false;
                }
            }
            return true;
        } finally {
            c.disconnect();
        }
    }
}
