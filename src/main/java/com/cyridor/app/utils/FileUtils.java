/*
 * Reads a whole text file, decoded as UTF-8, into one string.
 */
package com.cyridor.app.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Convenience functions on Files
 */
public class FileUtils {

    /**
     * Lines are appended without separators: a file holding "a", a newline, then "b" returns "ab".
     * An empty file returns an empty string.
     */
    public static String readFileToString(String filepath) throws IOException {
        StringBuffer fileData = new StringBuffer();
        FileInputStream fis = new FileInputStream(filepath);
        BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            fileData.append(line);
        }
        reader.close();
        return fileData.toString();
    }

}
