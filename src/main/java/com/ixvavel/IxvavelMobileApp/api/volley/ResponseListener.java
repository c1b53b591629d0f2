package com.ixvavel.IxvavelMobileApp.api.volley;

import com.android.volley.Response;

/**
 * Server response listener.
 */
public interface ResponseListener<T> extends Response.Listener<T>, Response.ErrorListener {

}
