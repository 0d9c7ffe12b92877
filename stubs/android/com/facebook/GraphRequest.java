// Stand-in for GraphRequest's "me" request: answers, on the main thread, with a JSON object of the signed-in
// account's fields (from the sign-in result's extras), only those asked for in "fields" and present.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * No request goes over the network: the answer is built from the sign-in extras and keeps only
     * the listed fields that are present. The real SDK asks the Graph API instead.
     */
    public void executeAsync() {
        final JSONObject object = new JSONObject();
        Bundle account = accessToken.account;
        String fields = parameters.getString("fields");
        try {
            for (String key : fields != null ? fields.split(",") : account.keySet().toArray(new String[0])) {
                String value = account.getString(key.trim());
                if (value != null) {
                    object.put(key.trim(), value);
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(object, new GraphResponse());
            }
        });
    }
}
