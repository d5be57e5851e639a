/*
 * Stand-in for the vendor SDK's login result. Not the real SDK.
 */
package cn.com.broadlink.sdk.result.account;

public class BLLoginResult {

    private final int mError;

    public BLLoginResult(int error) {
        mError = error;
    }

    /** 0 when signed in */
    public int getError() {
        return mError;
    }
}
