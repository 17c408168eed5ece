/*
 * Blocking HTTP helper. httpGet, httpPost and postFile each build a request body (none,
 * URL-encoded form, or multipart) and pass it to request. request opens an HttpURLConnection,
 * sends the body and reads the answer as UTF-8. A process-wide cancelled flag is checked before
 * connecting and after reading, so after setCancelled(true) later and in-flight calls give ""
 * until it is set back to false. Exceptions are caught and returned as strings instead of thrown.
 * Because calls block, they belong off the main thread.
 */
package com.zenmelia.yongai.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求工具类（GET、表单 POST、文件上传）。
 * <p>
 * Each call returns the response body of a 2xx answer. On failure it returns what
 * BaseAsyncTask.parseJson understands: "" (a non-2xx status, or the request was cancelled), or the
 * simple name of the failure ("IOException", "UnsupportedEncodingException",
 * "IllegalArgumentException").
 */
public class HttpUtil {

    private static final String CHARSET = "UTF-8";
    private static final int CONNECT_TIMEOUT = 15 * 1000;// 连接超时
    private static final int READ_TIMEOUT = 30 * 1000;// 读取超时
    private static final int UPLOAD_READ_TIMEOUT = 60 * 1000;// 上传读取超时
    private static final String LINE_END = "\r\n";

    /**
     * volatile so a value set on one thread is seen by worker threads running request. It is
     * static, so one setCancelled call affects every request in the process.
     */
    private static volatile boolean cancelled = false;// 是否已取消网络请求

    public static void setCancelled(boolean isCancelled) {
        cancelled = isCancelled;
    }

    public static boolean isCancelled() {
        return cancelled;
    }

    /**
     * GET 请求
     *
     * @param url 完整地址（含参数串）
     * @return 返回内容
     */
    public static String httpGet(String url) {
        // A null body makes request send a GET with the 30 s read timeout.
        return request(url, null, null, READ_TIMEOUT);
    }

    /**
     * POST 表单请求（application/x-www-form-urlencoded，UTF-8）
     *
     * @param url    地址
     * @param params 参数
     * @return 返回内容
     */
    public static String httpPost(String url, HashMap<String, String> params) {
        try {
            StringBuilder sb = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // The separator goes only between pairs: {a=1, b="x y"} gives "a=1&b=x+y".
                    // Pair order follows HashMap iteration, not insertion order.
                    if (sb.length() > 0) {
                        sb.append("&");
                    }
                    // A null value is sent as an empty value, e.g. "key=".
                    sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append("=")
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), CHARSET));
                }
            }
            // Even with no params the body is an empty byte array, not null, so request still
            // sends a POST.
            return request(url, "application/x-www-form-urlencoded; charset=" + CHARSET,
                    sb.toString().getBytes(CHARSET), READ_TIMEOUT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "UnsupportedEncodingException";
        }
    }

    /**
     * 上传文件（multipart/form-data）
     *
     * @param url    地址
     * @param params 文本参数
     * @param files  文件参数：表单字段名 -> 本地文件路径（路径为空的项不上传）
     * @return 返回内容
     */
    public static String postFile(String url, HashMap<String, String> params,
                                  HashMap<String, String> files) {
        // The boundary is "----YongAiBoundary" followed by the current millisecond count, which
        // makes it unlikely to occur inside the data.
        String boundary = "----YongAiBoundary" + System.currentTimeMillis();
        // The whole multipart body, files included, is built in memory first so its exact length
        // is known for fixed-length streaming.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text part is a boundary line, Content-Disposition with the field name,
                    // a text/plain UTF-8 type, a blank line, then the value; a null value becomes
                    // empty.
                    body.write(("--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=" + CHARSET + LINE_END + LINE_END
                            + (entry.getValue() == null ? "" : entry.getValue()) + LINE_END).getBytes(CHARSET));
                }
            }
            if (files != null) {
                for (Map.Entry<String, String> entry : files.entrySet()) {
                    // Fields with a null or empty path are skipped without error.
                    if (entry.getValue() == null || entry.getValue().length() == 0) {
                        continue;
                    }
                    File file = new File(entry.getValue());
                    // The type is guessed from the file name, e.g. "a.jpg" gives image/jpeg; an
                    // unknown extension falls back to application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    body.write(("--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                            + "Content-Type: " + (type == null ? "application/octet-stream" : type)
                            + LINE_END + LINE_END).getBytes(CHARSET));
                    // A missing file raises FileNotFoundException here, which the catch turns into
                    // "IOException" before any connection is opened.
                    copy(new FileInputStream(file), body);
                    // Each file's bytes end with CRLF before the next boundary line.
                    body.write(LINE_END.getBytes(CHARSET));
                }
            }
            // The closing delimiter is the boundary followed by "--".
            body.write(("--" + boundary + "--" + LINE_END).getBytes(CHARSET));
        } catch (IOException e) {
            e.printStackTrace();
            // UnsupportedEncodingException is a subclass of IOException, so it is told apart here
            // to return its own name.
            return e instanceof UnsupportedEncodingException ? "UnsupportedEncodingException" : "IOException";
        }
        return request(url, "multipart/form-data; boundary=" + boundary, body.toByteArray(),
                UPLOAD_READ_TIMEOUT);
    }

    /**
     * 发送请求：body 为 null 时 GET，否则 POST
     */
    private static String request(String url, String contentType, byte[] body, int readTimeout) {
        HttpURLConnection conn = null;
        try {
            // This check comes before anything is opened, so a cancelled state returns "" with no
            // network use.
            if (cancelled) {
                return "";
            }
            // A malformed URL throws MalformedURLException, an IOException, and the call returns
            // "IOException".
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(readTimeout);
            conn.setUseCaches(false);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                // Fixed-length mode sends Content-Length and streams the body without the
                // connection buffering it a second time.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    // Closing the stream ends the request body before getResponseCode waits for
                    // the answer.
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            // Any status outside 200–299, e.g. 404 or 500, gives "" and the error body is never
            // read.
            if (code < 200 || code >= 300) {
                return "";
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            copy(conn.getInputStream(), answer);
            // If cancellation came while the answer was being read, the answer is dropped and ""
            // is returned.
            return cancelled ? "" : new String(answer.toByteArray(), CHARSET);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "UnsupportedEncodingException";
        } catch (IOException e) {
            e.printStackTrace();
            // An IO failure after cancellation is reported as "", the same as a cancelled request.
            return cancelled ? "" : "IOException";
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // It is caught separately so the caller gets its own name instead of a crash.
            return "IllegalArgumentException";
        } finally {
            if (conn != null) {
                // disconnect runs on every path, including the early returns inside the try.
                conn.disconnect();
            }
        }
    }

    /**
     * Closes the input stream when done or on error; the output stream is left open for the
     * caller.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
