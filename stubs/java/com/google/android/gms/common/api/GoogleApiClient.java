// Stand-in for Google Play services' GoogleApiClient (the Play services host is not to be had here):
// it keeps whether it is connected and which app-indexing view actions are started and not ended.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final List<Object> startedActions = new ArrayList<Object>();
    private boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The actions started through this client and not yet ended.
     */
    public List<Object> getStartedActions() {
        return startedActions;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
