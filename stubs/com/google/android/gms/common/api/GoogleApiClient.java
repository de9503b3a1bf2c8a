/*
 * Stand-in for the Play services API client, which no package registry serves: connecting always
 * succeeds at once and tells the connection callbacks. Only the members that the app calls.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    private final ConnectionCallbacks callbacks;
    private boolean connected;

    private GoogleApiClient(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void connect() {
        if (!connected) {
            connected = true;
            callbacks.onConnected(null);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public static final class Builder {
        private ConnectionCallbacks callbacks;

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks);
        }
    }
}
