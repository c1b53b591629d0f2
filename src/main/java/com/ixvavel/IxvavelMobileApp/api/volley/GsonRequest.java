package com.ixvavel.IxvavelMobileApp.api.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.IxvavelMobileApp.api.WCServerConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * GSON can parse JSON into Java objects.
 * Using Google library and Gson serializer.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * Charset for request.
     */
    private static final String PROTOCOL_CHARSET = "utf-8";

    /**
     * Content type for request.
     */
    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    /**
     * Gson object.
     */
    private Gson mGson;

    /**
     * Class of response.
     */
    private final Class<T> mClazz;

    /**
     * Class of listener.
     */
    private final Response.Listener<T> mListener;

    /**
     * Request body for POST and PUT only; the first constructor leaves it null, so getBody falls
     * back to Volley's default.
     */
    private JsonObject jsonObject;

    /**
     * Optional parse adjustments; they must be set before the response is parsed, so set them
     * before queueing.
     */
    private String mArrayClassName = null;
    private String mSerializedClassName = null;

    /**
     * Constructor.
     *
     * @param method   method of request
     * @param url      server url
     * @param clazz    response class
     * @param listener listener
     */
    public GsonRequest(final int method, String url, final Class<T> clazz,
                       final ResponseListener<T> listener) {
        // Volley registers the listener as the error listener; ResponseListener is both kinds of
        // listener.
        super(method, url, listener);
        mClazz = clazz;
        mListener = listener;
        // 60 000 ms timeout, zero retries, backoff multiplier 1: a request is sent once and never
        // repeated after a timeout.
        setRetryPolicy(new DefaultRetryPolicy(WCServerConfig.DEFAULT_TIMEOUT, 0, 1f));

        //Create Gson object for parsing JSON
        mGson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }

    /**
     * Constructor.
     *
     * @param method     method of request
     * @param url        server url
     * @param jsonObject JSONObject with request
     * @param clazz      response class
     * @param listener   listener
     */
    public GsonRequest(final int method, String url, final JsonObject jsonObject, final Class<T> clazz,
                       final ResponseListener<T> listener) {
        super(method, url, listener);
        mClazz = clazz;
        mListener = listener;
        setRetryPolicy(new DefaultRetryPolicy(WCServerConfig.DEFAULT_TIMEOUT, 0, 1f));

        //Create Gson object for parsing JSON
        mGson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        this.jsonObject = jsonObject;
    }

    /**
     * Generate header for sending request.
     *
     * @return Hash map witch contain message headers.
     * @throws AuthFailureError
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Replaces Volley's default headers, so nativeApp is the only custom header; Content-Type
        // comes from getBodyContentType.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("nativeApp", "true");
        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    /**
     * @return request body.
     * @throws AuthFailureError
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        // Only POST or PUT with a JSON object sends the JSON text as the body; every other case
        // uses Volley's default body.
        if (jsonObject != null && (getMethod() == Method.POST || getMethod() == Method.PUT)) {
            return jsonObject == null ? null : jsonObject.toString().getBytes();
        } else {
            return super.getBody();
        }
    }

    /**
     * @return request params.
     * @throws AuthFailureError
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        if (jsonObject != null && (getMethod() == Method.POST || getMethod() == Method.PUT)) {
            params.put("", jsonObject.toString());
            return params;
        } else {
            return super.getParams();
        }
    }

    /**
     * Response process.
     *
     * @param response incoming response
     * @return parsed response
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> parsed;
        try {
            // The charset comes from the Content-Type header; Volley falls back to ISO-8859-1 when
            // the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JsonObject jsonObject = null;
            // For {"ValidateEmailOrUsernameResult":{"EmailTaken":true}} with that name set, only
            // the inner object is parsed. Both the body and the named member must be JSON objects
            // for the casts to hold. If the key is missing, get returns null and the whole body is
            // parsed.
            if (mSerializedClassName != null) {
                jsonObject = (JsonObject) new JsonParser().parse(json);
                jsonObject = (JsonObject) jsonObject.get(mSerializedClassName);
            }

            if (jsonObject != null) {
                json = jsonObject.toString();
            }

            // Runs after unwrapping. With the name "Items", a body of [1,2] becomes
            // {"Items":[1,2]}, so mClazz can hold the array as a field.
            if (mArrayClassName != null) {
                String arrayName = "\"" + mArrayClassName + "\":";
                json = "{" + arrayName + json + "}";
            }

            parsed = Response.success(mGson.fromJson(json, mClazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            parsed = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            parsed = Response.error(new ParseError(e));
        }
        return parsed;
    }

    /**
     * Parse network error.
     *
     * @param volleyError Incoming error
     * @return Volley Error message
     */
    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // Errors reach the listener unchanged.
        return volleyError;
    }

    public String getSerializedClassName() {
        return mSerializedClassName;
    }

    public void setSerializedClassName(String className) {
        mSerializedClassName = className;
    }

    public void setArrayClassName(String className) {
        mArrayClassName = className;
    }
}
