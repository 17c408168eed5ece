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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求工具类（GET、表单 POST、文件上传）。
 * <p>
 * Each call returns the response body of a 2xx answer. On failure it returns what
 * BaseAsyncTask.parseJson understands: "" (no answer, a non-2xx status, or the request was
 * cancelled), or the simple name of the failure ("IOException", "UnsupportedEncodingException",
 * "IllegalArgumentException").
 */
public class HttpUtil {

    private static final String CHARSET = "UTF-8";
    private static final int CONNECT_TIMEOUT = 15 * 1000;// 连接超时
    private static final int READ_TIMEOUT = 30 * 1000;// 读取超时
    private static final int UPLOAD_READ_TIMEOUT = 60 * 1000;// 上传读取超时
    private static final String LINE_END = "\r\n";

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
        HttpURLConnection conn = null;
        try {
            conn = open(url, READ_TIMEOUT);
            conn.setRequestMethod("GET");
            return readResponse(conn);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "UnsupportedEncodingException";
        } catch (IOException e) {
            e.printStackTrace();
            return cancelled ? "" : "IOException";
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "IllegalArgumentException";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * POST 表单请求（application/x-www-form-urlencoded，UTF-8）
     *
     * @param url    地址
     * @param params 参数
     * @return 返回内容
     */
    public static String httpPost(String url, HashMap<String, String> params) {
        HttpURLConnection conn = null;
        try {
            byte[] body = formEncode(params).getBytes(CHARSET);
            conn = open(url, READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=" + CHARSET);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
                out.flush();
            } finally {
                out.close();
            }
            return readResponse(conn);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "UnsupportedEncodingException";
        } catch (IOException e) {
            e.printStackTrace();
            return cancelled ? "" : "IOException";
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "IllegalArgumentException";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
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
        HttpURLConnection conn = null;
        try {
            String boundary = "----YongAiBoundary" + System.currentTimeMillis();
            // 先准备好各部分，以便算出总长度
            List<Object> parts = new ArrayList<Object>();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("--").append(boundary).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"")
                            .append(entry.getKey()).append("\"").append(LINE_END);
                    sb.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
                    sb.append(LINE_END);
                    sb.append(entry.getValue() == null ? "" : entry.getValue());
                    sb.append(LINE_END);
                    parts.add(sb.toString().getBytes(CHARSET));
                }
            }
            if (files != null) {
                for (Map.Entry<String, String> entry : files.entrySet()) {
                    String path = entry.getValue();
                    if (path == null || path.length() == 0) {
                        continue;
                    }
                    File file = new File(path);
                    if (!file.isFile()) {
                        throw new IOException("file not found: " + path);
                    }
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    if (type == null) {
                        type = "application/octet-stream";
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("--").append(boundary).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
                            .append("\"; filename=\"").append(file.getName()).append("\"")
                            .append(LINE_END);
                    sb.append("Content-Type: ").append(type).append(LINE_END);
                    sb.append(LINE_END);
                    parts.add(sb.toString().getBytes(CHARSET));
                    parts.add(file);
                    parts.add(LINE_END.getBytes(CHARSET));
                }
            }
            parts.add(("--" + boundary + "--" + LINE_END).getBytes(CHARSET));

            long length = 0;
            for (Object part : parts) {
                length += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
            }

            conn = open(url, UPLOAD_READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode(length);
            OutputStream out = conn.getOutputStream();
            try {
                byte[] buffer = new byte[8192];
                for (Object part : parts) {
                    if (cancelled) {
                        return "";
                    }
                    if (part instanceof File) {
                        InputStream in = new FileInputStream((File) part);
                        try {
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            in.close();
                        }
                    } else {
                        out.write((byte[]) part);
                    }
                }
                out.flush();
            } finally {
                out.close();
            }
            return readResponse(conn);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "UnsupportedEncodingException";
        } catch (IOException e) {
            e.printStackTrace();
            return cancelled ? "" : "IOException";
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "IllegalArgumentException";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 打开连接并设置超时
     */
    private static HttpURLConnection open(String url, int readTimeout) throws IOException {
        if (cancelled) {
            throw new IOException("cancelled");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(readTimeout);
        conn.setUseCaches(false);
        conn.setRequestProperty("Accept-Charset", CHARSET);
        return conn;
    }

    /**
     * 读取返回内容：2xx 返回正文，否则返回 ""
     */
    private static String readResponse(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            return "";
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (cancelled) {
                    return "";
                }
                bos.write(buffer, 0, n);
            }
            return new String(bos.toByteArray(), charsetOf(conn.getContentType()));
        } finally {
            in.close();
        }
    }

    /**
     * 从 Content-Type 中取字符集，默认 UTF-8
     */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String p = param.trim();
                if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                    String cs = p.substring(8).trim().replace("\"", "");
                    if (cs.length() > 0) {
                        return cs;
                    }
                }
            }
        }
        return CHARSET;
    }

    /**
     * 表单参数串：key=value&...（UTF-8 编码，null 值按空串）
     */
    private static String formEncode(HashMap<String, String> params)
            throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append("=")
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(),
                                CHARSET));
            }
        }
        return sb.toString();
    }
}
