/*
 * Sends a multipart/form-data POST on a shared thread pool and reports the result through an
 * UploadCallback. upload() copies the caller's parameters into an ordered map and adds the
 * credentials. It also adds an encrypted extra field built from the verify type and liveness flag,
 * puts the byte array under the key file, and hands the map to post() and postMultipart(). The
 * worker writes the text parts and the file part header, then the raw file bytes and the closing
 * boundary, and readResponse() turns the reply into onSuccess or onFailure. A missing URL is
 * reported on the calling thread; every other outcome is reported on a pool thread.
 */
package upload;

import cn.linkface.transformation.AffineJNI;

import extra.ExtraInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传文件到服务器
 */
public class MultipartUploader
{

    /**
     * This pool is shared by all uploads, so at most five requests run at once and any further
     * ones wait in the queue.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * Applied to the assembled part headers and to the text values.
     */
    private static String charset = "UTF-8";           // 设置编码

    // 读取返回的输入流，通知对应的handler
    private static void readResponse(HttpURLConnection conn, UploadCallback callback) throws IOException {
        BufferedReader bfReader = null;
        InputStream inputStream = null;
        try {
            // A null connection is reported as a failure with code 0 and an empty message.
            if (null == conn) {
                notifyFailure(callback, 0, "");
                return;
            }

            int responseCode = conn.getResponseCode();
            // Only 200 counts as success; for example, 201 or 204 goes to onFailure with that code
            // and the server's status message.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                notifyFailure(callback, responseCode, conn.getResponseMessage());
                return;
            }

            inputStream = conn.getInputStream();
            // The reply is decoded with the platform default charset, not with the charset field.
            bfReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer resultBuffer = new StringBuffer();
            int ch;
            char[] buffer = new char[1024];

            // Reads in chunks of up to 1024 chars until the end of the stream, appending only the
            // count actually read.
            while ((ch = bfReader.read(buffer)) != -1) {
                resultBuffer.append(new String(buffer, 0, ch));
            }
            String result = resultBuffer.toString();
            // An empty body reaches onSuccess as an empty string.
            if (null != result) {
                notifySuccess(callback, result);
                return;
            } else {
                notifyFailure(callback, 0, "");
            }
        } finally {
            // Both streams are closed even if a callback throws; an IOException from reading or
            // closing propagates to the caller.
            if (null != inputStream) {
                inputStream.close();
            }
            if (null != bfReader) {
                bfReader.close();
            }
        }
    }

    /**
     * 请求接口上传文件到服务器
     * @param urlString API接口
     * @param params   请求参数
     * @param file     待上传文件
     */
    public static void upload(String urlString, String apiId, String apiSecret, int verifyType, boolean isLiveness, byte[] file, Map<String, Object> params, UploadCallback callback) {
        // Caller keys keep their order and added keys follow them; a caller key with the same name
        // as an added one keeps its place but takes the new value.
        Map<String, Object> paramsMap = new LinkedHashMap<>();
        if (null != params && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry:params.entrySet()) {
                paramsMap.put(entry.getKey(), entry.getValue());
            }
        }

        // These overwrite any caller values under the same keys.
        paramsMap.put("api_id", apiId);
        paramsMap.put("api_secret", apiSecret);

        String des = ExtraInfo.build(verifyType, isLiveness);
        // The extra value is produced from the verify type and liveness flag and passed through
        // AffineJNI.encrypt before it is sent as a text part.
        paramsMap.put("extra", AffineJNI.encrypt(des));

        // Removing before putting moves file to the end of the map. The file part must be last,
        // because postMultipart writes only its headers in the loop and appends the raw bytes
        // after all the other parts.
        paramsMap.remove("file");
        paramsMap.put("file", file);

        post(urlString, paramsMap, callback);
    }

    private static void postMultipart(final String urlString, final Map<String, Object> params, final UploadCallback callback) {
        // A null or empty URL fails at once on the calling thread with code 404, before any task
        // is queued.
        if (null == urlString || "".equals(urlString)) {
            notifyFailure(callback, 404, "URL无效");
            return;
        }

        // A random UUID is unlikely to occur inside the payload, so it serves as the part
        // separator.
        final String BOUNDARY = UUID.randomUUID().toString();  // 边界标识 随机生成

        // A one-element array lets the anonymous Runnable store the byte array it finds while
        // walking the parameters.
        final byte[][] file = {null};

        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                OutputStream out = null;
                try {
                    URL url = new URL(urlString);
                    conn = (HttpURLConnection) url.openConnection();

                    // 首先组拼参数
                    StringBuffer sbParams = new StringBuffer();
                    if (null != params && !params.isEmpty()) {
                        for (Map.Entry<String, Object> entry:params.entrySet()) {
                            // Each part opens with two dashes, the boundary and CRLF; for example,
                            // boundary b with key k and value v gives --b, a Content-Disposition
                            // line naming k, a blank line, v and CRLF.
                            sbParams.append("--");
                            sbParams.append(BOUNDARY);
                            sbParams.append("\r\n");

                            // A null value becomes an empty text field, since URL-encoding an
                            // empty string gives an empty string.
                            if (null == entry.getValue()) {
                                sbParams.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
                                sbParams.append("\r\n");
                                sbParams.append(URLEncoder.encode("", charset));
                                sbParams.append("\r\n");
                            } else if (!(entry.getValue() instanceof byte[])) {
                                sbParams.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
                                sbParams.append("Content-Type: text/plain; charset=" + "UTF-8" + "\r\n");
                                sbParams.append("Content-Length: " + entry.getValue().toString().getBytes(charset).length + "\r\n");
                                sbParams.append("\r\n");
                                sbParams.append(entry.getValue());
                                sbParams.append("\r\n");
                            } else if (entry.getValue() instanceof byte[]) {
                                // 如果上传的是文件，需要组成实体
                                file[0] = (byte[]) entry.getValue();
                                // Only the headers are written here. The part's filename is the
                                // map key, and its field name is always file.
                                sbParams.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + entry.getKey() + "\"\r\n");
                                sbParams.append("Content-Type: application/octet-stream\r\n");
                                sbParams.append("Content-Length: " + file[0].length + "\r\n");
                                sbParams.append("\r\n");
                            }
                        }
                    }


                    // Converted with the declared charset.
                    byte[] bytes = sbParams.toString().getBytes(charset);

                    //设置连接参数
                    conn.setConnectTimeout(10000);  // 设置连接超时
                    // Connect and read each time out after 10 seconds; a timeout throws and is
                    // reported by the catch below.
                    conn.setReadTimeout(10000);     // 设置读取超时
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    // 设置Content-Type
                    conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);

                    // 请求实体
                    out = conn.getOutputStream();
                    // Writes every header and text value before the file bytes. If no byte[] value
                    // was found, file[0] stays null, the next write throws, and the catch reports
                    // a 404 failure.
                    out.write(bytes);

                    // 写入文件数据和结束边界
                    out.write(file[0]);
                    out.write("\r\n".getBytes());
                    // The boundary followed by two dashes is the closing delimiter that ends the
                    // body.
                    out.write(("--" + BOUNDARY + "--\r\n").getBytes());

                    out.flush();

                    // The reply is read while the connection is still open; the finally block
                    // disconnects only after this returns.
                    readResponse(conn, callback);

                } catch (Exception e) {
                    // Any exception, including a malformed URL, a timeout or an IOException from
                    // readResponse, is reported as 404 with a fixed message instead of the real
                    // cause.
                    notifyFailure(callback, 404, "网络请求失败");
                } finally {
                    if (null != out) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (null != conn) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Returns at once while the request runs on the pool.
     */
    public static void post(final String urlString, Map<String, Object> params, UploadCallback callback) {
            postMultipart(urlString, params, callback);
    }

    /**
     * Does nothing when callback is null, so a request can be sent without a listener.
     */
    public static <T> void notifyFailure(UploadCallback callback, int statusCode, String errorMsg) {
        if (null != callback) {
            callback.onFailure(statusCode, errorMsg);
        }
    }

    /**
     * Does nothing when callback is null.
     */
    public static void notifySuccess(UploadCallback callback, String responseBody) {
        if (null != callback) {
            callback.onSuccess(responseBody);
        }
    }

}
