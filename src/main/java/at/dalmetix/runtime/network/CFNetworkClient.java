/*
 * Performs one blocking HTTP exchange over HttpURLConnection for a CFHttpRequest and wraps the
 * outcome in a CFHttpResult. sendRequest sets the method and headers and writes any body. It then
 * reads the whole answer through readAll, which also closes the stream. The connection is
 * disconnected whether the exchange succeeds or throws.
 */
package at.dalmetix.runtime.network;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.androidannotations.annotations.EBean;

/**
 * Sends HTTP requests. Blocks, so it must run off the main thread.
 */
@EBean
public class CFNetworkClient {

    /**
     * Sends the request and returns the answer's status and body: as text, or as Base64 when
     * useBinary is set. For codes of 400 and up the body is the error stream's.
     */
    public CFHttpResult sendRequest(CFHttpRequest request, boolean useBinary) throws IOException {
        // A refused connection throws IOException at the first step that actually connects, and
        // that exception reaches the caller; the finally block still disconnects.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setRequestMethod(request.getMethod());
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.getBody() != null) {
                // Output must be enabled before getOutputStream is called. The body is sent as
                // UTF-8 bytes, and closing the stream ends it.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            int statusCode = connection.getResponseCode();
            // A 404 answer, for example, is read from the error stream, which may be null; readAll
            // then returns an empty body.
            byte[] body = readAll(statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream());
            // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the value.
            return new CFHttpResult(statusCode, useBinary ? Base64.encodeToString(body, Base64.NO_WRAP)
                    : new String(body, StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null stream gives an empty array. A present stream is read in 8192-byte chunks until
        // read returns -1, and it is always closed.
        if (in != null) {
            try {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
        }
        return out.toByteArray();
    }
}
