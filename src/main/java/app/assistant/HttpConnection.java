/*
 * Wraps one HttpURLConnection for a single call, used in a fixed order: open sets the timeouts,
 * then setRequestMethod, then write only stores the body. connect sends the body, execute reads
 * the status and the answer, and close disconnects. Every IOException becomes an
 * HttpResponseException with ERR_CONNECT, while a non-200 status is returned as ERR_HTTP instead
 * of thrown.
 */
package app.assistant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One HTTP exchange: open, method, body, connect, then execute reads the answer body.
 */
public class HttpConnection {
    private final HttpURLConnection conn;
    /**
     * Null means no body; write sets it and connect sends it.
     */
    private byte[] body;

    private HttpConnection(HttpURLConnection conn) {
        this.conn = conn;
    }

    public static HttpConnection open(String url) throws HttpResponseException {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Allows 15 s to connect and 30 s per read; a timeout surfaces as an IOException and
            // so as ERR_CONNECT.
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            return new HttpConnection(c);
        } catch (IOException e) {
            throw new HttpResponseException(ErrorCodes.ERR_CONNECT, e.getMessage());
        }
    }

    public void setRequestMethod(String method) throws HttpResponseException {
        try {
            conn.setRequestMethod(method);
        } catch (IOException e) {
            throw new HttpResponseException(ErrorCodes.ERR_CONNECT, e.getMessage());
        }
    }

    public void write(byte[] data) {
        body = data;
    }

    public void connect() throws HttpResponseException {
        try {
            if (body != null) {
                conn.setDoOutput(true);
                // Fixed-length streaming sends exactly body.length bytes without buffering the
                // whole request first; an empty array still sends a body of length 0.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            } else {
                // Without a body the connection is opened plainly and nothing is written.
                conn.connect();
            }
        } catch (IOException e) {
            throw new HttpResponseException(ErrorCodes.ERR_CONNECT, e.getMessage());
        }
    }

    /**
     * 0 with the body in ref on HTTP 200, else ERR_HTTP.
     */
    public int execute(boolean unused, AtomicReference<byte[]> ref) throws HttpResponseException {
        try {
            // getResponseCode sends the request if connect did not; any status but 200 returns
            // ERR_HTTP and leaves ref untouched.
            if (conn.getResponseCode() != 200) {
                return ErrorCodes.ERR_HTTP;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; chunks of up to 8 KB
            // are appended in order.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            // ref is set only on this success path.
            ref.set(out.toByteArray());
            return 0;
        } catch (IOException e) {
            throw new HttpResponseException(ErrorCodes.ERR_CONNECT, e.getMessage());
        }
    }

    public void close() {
        conn.disconnect();
    }
}
