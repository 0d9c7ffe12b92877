package com.alrovex.hotel.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one log entry, the JSON string given to execute ({"FolderName", "FileName", "AppSource",
 * "CompCode", "Content"}), to the server's log service off the main thread. The reply is not used.
 */
public class WriteLogOnServerTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... params) {
        try {
            final URL url = new URL("https://paymentservice.booking-portal.example/Service.svc/WriteLogOnServer");
            final HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("content-type", "application/json");
            httpURLConnection.setDoOutput(true);

            final OutputStream os = httpURLConnection.getOutputStream();
            os.write(params[0].getBytes("UTF-8"));
            os.close();
            Log.d("Write_Log_Response", ">>" + httpURLConnection.getResponseCode());
            httpURLConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
