/*
 * Immutable status code and body returned by CFNetworkClient; the body is plain text or Base64, as
 * the caller chose.
 */
package at.dalmetix.runtime.network;

/**
 * The status code and body of an HTTP answer.
 */
public class CFHttpResult {

    private final int mStatusCode;
    private final String mResultBody;

    public CFHttpResult(int statusCode, String resultBody) {
        mStatusCode = statusCode;
        mResultBody = resultBody;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getResultBody() {
        return mResultBody;
    }
}
