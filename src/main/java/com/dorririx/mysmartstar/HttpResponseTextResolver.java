/*
 * Reads a whole response body into one string, logs it, and returns what parseText returns.
 */
package com.dorririx.mysmartstar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

abstract class HttpResponseTextResolver extends HttpResponseResolver {
    @Override
    public boolean resolver(InputStream content) {
        boolean ret = false;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(content));
            StringBuilder jsonFile = new StringBuilder();
            String line = null;
            int validLines = 0;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so "a" and "b" become "ab".
                jsonFile.append(line);
                validLines++;
            }
            reader.close();
            // An empty body returns false and never reaches parseText.
            if (validLines == 0)
                return ret;
            StLog.d("JSON", jsonFile.toString());
            ret = parseText(jsonFile.toString());
        } catch (Exception e) {
            // do nothing
        }
        // Exceptions from reading or parsing also end in false.
        return ret;
    }

    public abstract boolean parseText(String text);
}
