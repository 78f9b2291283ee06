/*
 * Fetches the body of a URL with one GET request and returns it as a single string, or an empty
 * string when anything fails.
 */
package com.allania.bb4.episodes;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSONParser {

    public String makeServiceCall(String endpointURL) {

        StringBuffer response = new StringBuffer();
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(endpointURL);
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting may take up to 30000 ms, 30 seconds, before a timeout exception ends the
            // call with an empty result.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setDoOutput(false);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

            int httpResponse = urlConnection.getResponseCode();

            // Any status but 200, such as 404, is thrown here and caught below, so the caller sees
            // an empty string.
            if (httpResponse != HttpURLConnection.HTTP_OK) {
                throw new IOException("Post failed with error code " + httpResponse);
            } else {
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = bf.readLine()) != null) {
                    // readLine drops line breaks, so a body of two lines a and b comes back as ab.
                    response.append(line);
                }
                bf.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A body cut off part way is no answer either.
            response.setLength(0);
        } finally {
            // Runs on success and failure alike, releasing the connection whether the body was
            // read or the attempt failed.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        Log.v("Response:", response.toString());
        return response.toString();
    }
}
