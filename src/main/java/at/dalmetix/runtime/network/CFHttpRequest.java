/*
 * Mutable holder of an HTTP request's URL, method, headers and body, which
 * CFNetworkClient.sendRequest reads. The method starts as GET, while headers and body start as
 * null. A null body means nothing is written.
 */
package at.dalmetix.runtime.network;

import java.util.Map;

/**
 * An HTTP request of a web page or of the runtime.
 */
public class CFHttpRequest {

    private String mUrl;
    private String mMethod = "GET";
    private Map<String, String> mHeaders;
    private String mBody;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }
}
