package com.dorririx.mysmartstar;

/**
 * Callback given whether a login attempt succeeded and its result text.
 */
abstract  class HttpLoginResult {
    public abstract void processLoginResult(boolean isSuccess, String result);
}
