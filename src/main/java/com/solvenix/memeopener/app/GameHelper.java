/*
 * Wraps one GoogleApiClient built for the owning activity, with itself registered as its
 * connection listener. signIn starts an asynchronous connect, and a later onConnected calls back
 * the activity's onSignInSucceeded. Signed-in state is read straight from the client's connection.
 */
package com.solvenix.memeopener.app;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Holds the activity's Play Games client and reports a finished sign-in to the activity.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks {
    private final BaseGameActivity activity;
    private final GoogleApiClient apiClient;

    public GameHelper(BaseGameActivity activity) {
        this.activity = activity;
        // Registering this as the connection callbacks is what routes a finished connect back to
        // onConnected.
        this.apiClient = new GoogleApiClient.Builder(activity).addConnectionCallbacks(this).build();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public boolean isSignedIn() {
        return apiClient.isConnected();
    }

    public void signIn() {
        apiClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        activity.onSignInSucceeded();
    }
}
