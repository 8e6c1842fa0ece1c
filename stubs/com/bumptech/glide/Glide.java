// Stand-in for Glide's entry point: Glide.with(...) gives a RequestManager whose requests really fetch and show the image.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;

public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Activity activity) {
        return new RequestManager();
    }

    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
