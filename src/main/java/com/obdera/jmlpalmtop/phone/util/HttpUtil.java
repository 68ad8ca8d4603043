/*
 * Sends blocking HTTP POST requests with HttpURLConnection and returns the response body as a
 * string, or null on any exception or non-200 status. post form-encodes a map; uploadImage and
 * uploadVoice both go through upload, which writes a multipart body with the text fields first and
 * the file part last. Both paths open the connection through open, which fixes the method, output
 * and timeouts, then read the answer through read, and disconnect in finally.
 */
package com.obdera.jmlpalmtop.phone.util;

import com.obdera.frame.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * 同步的 HTTP 请求（须在后台线程调用）：表单 POST，以及 multipart 上传文件。失败时返回 null。
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";

    /**
     * 以 application/x-www-form-urlencoded 提交 params，返回应答正文
     */
    public static String post(String url, Map<String, String> params, String charset) {
        // A null or unsupported charset becomes utf-8; the same charset then encodes the fields,
        // labels the Content-Type and decodes the answer.
        if (charset == null || !java.nio.charset.Charset.isSupported(charset)) {
            charset = "utf-8";
        }
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // Pairs are joined with '&' in the map's iteration order, and a null value is
                    // sent empty; e.g. {a:"x y", b:null} becomes a=x+y&b= in some order.
                    body.append(URLEncoder.encode(e.getKey(), charset)).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), charset));
                }
            }
            connection = open(url);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(charset));
            out.close();
            return read(connection, charset);
        } catch (Exception e) {
            // Any failure, such as a malformed URL or a timeout, is logged with the URL and
            // becomes null.
            Logger.error(TAG, "post " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** 上传图片文件 */
    public static String uploadImage(String url, Map<String, String> params, String path) {
        return upload(url, params, path, "image/jpeg");
    }

    /** 上传录音文件 */
    public static String uploadVoice(String url, Map<String, String> params, String path) {
        return upload(url, params, path, "audio/amr");
    }

    private static String upload(String url, Map<String, String> params, String path, String type) {
        File file = new File(path);
        // Returns null without opening a connection when path is not an existing regular file.
        if (!file.isFile()) {
            Logger.error(TAG, "no file " + path);
            return null;
        }
        // A random boundary built from a UUID without dashes makes a clash with bytes inside the
        // file unlikely.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Each field becomes its own part with a Content-Disposition name header; text
                    // is encoded as UTF-8 and a null value as empty.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
                }
            }
            // The file part comes last, under the form field name file, with the file's own name
            // as filename and the given MIME type.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // The file is copied in 8 KB chunks straight into the request stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The CRLF ends the file data, and the boundary followed by -- closes the multipart
            // body.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            // Upload answers are always decoded as utf-8.
            return read(connection, "utf-8");
        } catch (Exception e) {
            Logger.error(TAG, "upload " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting may take up to 15 s and each read may wait up to 30 s; setDoOutput below is
        // what lets callers write a request body.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        return connection;
    }

    private static String read(HttpURLConnection connection, String charset) throws Exception {
        // Only status 200 counts as success; any other status, even another 2xx, is logged and
        // gives null.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            Logger.error(TAG, "http " + connection.getResponseCode());
            return null;
        }
        InputStream in = connection.getInputStream();
        // The body is read in 4 KB chunks into memory and decoded with the given charset.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString(charset);
    }
}
