/*
 * Reads a response body into a list of lines and passes them to parseLines, whose result becomes
 * the return value.
 */
package com.dorririx.mysmartstar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

abstract class HttpResponseLinesResolver extends HttpResponseResolver {
    @Override
    public boolean resolver(InputStream content) {
        boolean ret = false;
        try {
            List<String> listDatas = new ArrayList<String>() ;
            BufferedReader reader = new BufferedReader(new InputStreamReader(content));
            String line = null;
            // readLine strips line terminators before each line is stored.
            while ((line = reader.readLine()) != null) {
                listDatas.add(line);
            }
            reader.close();
            // An empty body returns false without calling parseLines.
            if (listDatas.size() >= 1) {
                ret = parseLines(listDatas);
            }
        } catch (Exception e) {
            // A read error or an exception from parseLines is printed, and the method returns
            // false.
            e.printStackTrace();
        }
        return ret;
    }
    public abstract boolean parseLines(List<String> lines);
}
