// Stand-in for Glide's RequestManager: starts image requests (as a Drawable) for a context.
package com.bumptech.glide;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public final class RequestManager {
    RequestManager() {
    }

    public RequestBuilder<Drawable> asDrawable() {
        return new RequestBuilder<>();
    }

    public RequestBuilder<Drawable> load(Uri uri) {
        return asDrawable().load(uri);
    }
}
