package com.dorririx.mysmartstar;

/**
 * Callback given isNetworkWork and the result text of a login attempt.
 */
abstract  class HttpLoginResult {
    public abstract void processLoginResult(boolean isNetworkWork, String result);
}
