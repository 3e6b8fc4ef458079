/*
 * Contract for consuming an HTTP response body stream and returning a boolean result.
 */
package com.dorririx.mysmartstar;

import java.io.InputStream;

abstract class HttpResponseResolver {
    public abstract boolean resolver(InputStream content);
}
