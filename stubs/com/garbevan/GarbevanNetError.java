// Stand-in for the game network's client SDK: a failed request to the service.
package com.garbevan;

import android.net.Uri;

public class GarbevanNetError {

    /** The error of a request made without a session. */
    public static final GarbevanNetError notLoginError = new GarbevanNetError(null);

    /** The request that failed. */
    public Uri uri;

    public GarbevanNetError(Uri uri) {
        this.uri = uri;
    }
}
