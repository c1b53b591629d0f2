// Stand-in for the Facebook SDK's GraphRequest: a /me request answered on the main thread with a profile built from system properties (facebook.name, facebook.email, ...).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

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
     * Answers on the main looper. Without an access token the object is null, as for a failed
     * request.
     */
    public void executeAsync() {
        final JSONObject object = accessToken != null ? buildMe() : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(object, new GraphResponse(object));
            }
        });
    }

    /**
     * The user's profile: id from the access token; name, email, first_name, last_name, gender and
     * birthday from the system properties facebook.name, facebook.email, facebook.firstName,
     * facebook.lastName, facebook.gender and facebook.birthday. Unset properties are left out, but
     * first_name and last_name default to the first word and the rest of facebook.name. Only the
     * keys listed in the "fields" parameter are kept when it is given.
     */
    private JSONObject buildMe() {
        String name = System.getProperty("facebook.name");
        String firstName = System.getProperty("facebook.firstName");
        String lastName = System.getProperty("facebook.lastName");
        if (name != null) {
            String[] parts = name.trim().split("\\s+", 2);
            if (firstName == null) {
                firstName = parts[0];
            }
            if (lastName == null) {
                lastName = parts.length > 1 ? parts[1] : "";
            }
        }
        String fields = parameters.getString("fields");
        List<String> wanted = fields != null ? Arrays.asList(fields.split(",")) : null;
        JSONObject object = new JSONObject();
        try {
            put(object, wanted, "id", accessToken.getUserId());
            put(object, wanted, "name", name);
            put(object, wanted, "email", System.getProperty("facebook.email"));
            put(object, wanted, "first_name", firstName);
            put(object, wanted, "last_name", lastName);
            put(object, wanted, "gender", System.getProperty("facebook.gender"));
            put(object, wanted, "birthday", System.getProperty("facebook.birthday"));
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return object;
    }

    private static void put(JSONObject object, List<String> wanted, String key, String value) throws JSONException {
        if (value != null && (wanted == null || wanted.contains(key))) {
            object.put(key, value);
        }
    }
}
