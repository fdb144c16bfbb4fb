/*
 * Performs a blocking GET: it opens a connection to the URL, reads the body line by line as UTF-8
 * and returns it as a String. Any exception is logged with the URL and turned into a null result;
 * this includes a malformed URL and any error status that makes getInputStream throw. Android
 * refuses network calls on the main thread, so callers run it on a worker thread.
 */
package app.billing;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET helper: returns the response body as text, or null on any failure.
 */
public class HttpTextFetcher {

    public String fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Joins lines with single newlines: readLine drops each terminator and no trailing
                // newline is added, so "a\r\nb\n" comes back as "a\nb". An empty body returns "".
                if (body.length() > 0) {
                    body.append('\n');
                }
                body.append(line);
            }
            reader.close();
            return body.toString();
        } catch (Exception e) {
            Log.w("HttpTextFetcher", "GET " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                // Runs on success and on failure alike, releasing the connection either way.
                connection.disconnect();
            }
        }
    }
}
