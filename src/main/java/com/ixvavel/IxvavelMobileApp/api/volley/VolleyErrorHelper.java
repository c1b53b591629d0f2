/*
 * Turns a Volley error into a message for the user. Timeouts, server or auth failures and
 * connection failures each map to their own text. Anything else, including parse errors and
 * objects that are not Volley errors, gets the generic message. Server and auth failures go
 * through handleServerError, which may pass the response body through as the message.
 */
package com.ixvavel.IxvavelMobileApp.api.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ixvavel.IxvavelMobileApp.api.WCServerConfig;

/**
 * Helper to parse server errors.
 */
public class VolleyErrorHelper {
    /**
     * Get user friendly error message for specified error.
     */
    public static String getMessage(Object error) {

        //Default message
        String errorMsg = WCServerConfig.ErrorMessages.GENERIC_ERROR;
        // Checked first, so a timeout never falls into the server or network branches.
        if (error instanceof TimeoutError) {
            errorMsg = WCServerConfig.ErrorMessages.REQUEST_TIME_OUT;
        } else if (isServerProblem(error)) {
            errorMsg = handleServerError(error);
        } else if (isNetworkProblem(error)) {
            errorMsg = WCServerConfig.ErrorMessages.NO_INTERNET_CONNECTION;
        }

        return errorMsg;
    }

    /**
     * @param error Volley error
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NoConnectionError) || (error instanceof NetworkError);
    }

    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    public static boolean isParseError(Object error) {
        return error instanceof ParseError;
    }

    private static String handleServerError(Object err) {
        // The cast holds because only ServerError and AuthFailureError, both VolleyError
        // subclasses, get past isServerProblem.
        VolleyError error = (VolleyError) err;

        NetworkResponse response = error.networkResponse;
        String errorMsg = WCServerConfig.ErrorMessages.GENERIC_ERROR;

        // A null networkResponse keeps the generic message.
        if (response != null) {
            // These four codes always give the generic text. Any other code returns the raw body,
            // decoded with the platform default charset; for example, a 503 whose body is Busy
            // yields Busy.
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                case 500:
                    errorMsg = WCServerConfig.ErrorMessages.GENERIC_ERROR;
                    break;
                default:
                    if (response.data != null) {
                        errorMsg = new String(response.data);
                    }
                    else{
                        errorMsg = WCServerConfig.ErrorMessages.GENERIC_ERROR;
                    }
            }
        }
        return errorMsg;
    }
}
