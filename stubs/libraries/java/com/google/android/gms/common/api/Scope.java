// Stand-in for Play services' Scope: one OAuth scope added to a GoogleApiClient (the stand-in client asks for none, so it keeps nothing).
package com.google.android.gms.common.api;

public final class Scope {

    public Scope(String scopeUri) {
    }
}
