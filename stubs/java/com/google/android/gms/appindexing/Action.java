// Stand-in for Google Play services' app indexing (the Play services host is not to be had here):
// a view action, equal to another with the same type, title and URLs.
package com.google.android.gms.appindexing;

import android.net.Uri;

import java.util.Arrays;

public class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private final Object[] fields;

    private Action(String type, String title, Uri webUrl, Uri appUri) {
        fields = new Object[]{type, title, webUrl, appUri};
    }

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        return new Action(type, title, webUrl, appUri);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Action && Arrays.equals(fields, ((Action) o).fields);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(fields);
    }
}
