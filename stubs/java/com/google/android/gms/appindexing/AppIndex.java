// Stand-in for Google Play services' app indexing (the Play services host is not to be had here):
// start and end record the view action on the client.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {
    public static final Object API = "AppIndex.API";
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    public static class AppIndexApi {

        public void start(GoogleApiClient client, Action action) {
            client.getStartedActions().add(action);
        }

        public void end(GoogleApiClient client, Action action) {
            client.getStartedActions().remove(action);
        }
    }
}
