// Stand-in for Glide's RequestBuilder: into(view) fetches the loaded URL off the main thread (2.5 s timeouts, as
// Glide's HttpUrlFetcher), decodes it and sets the bitmap on the main thread; a failed fetch leaves the view as it is.
// As Glide does, the view's tag holds its current request (this builder), so getModel() tells which image was asked for.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class RequestBuilder<TranscodeType> {
    private static final String TAG = "Glide";
    private static final int TIMEOUT_MS = 2500;
    private static final ExecutorService SOURCE_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "glide-source");
            thread.setDaemon(true);
            return thread;
        }
    });

    private Uri model;

    RequestBuilder() {
    }

    public RequestBuilder<TranscodeType> load(Uri uri) {
        this.model = uri;
        return this;
    }

    public Uri getModel() {
        return model;
    }

    public void into(final ImageView view) {
        view.setTag(this);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        SOURCE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch();
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // a newer request for the same view replaces this one
                        if (view.getTag() == RequestBuilder.this) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap fetch() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(model.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() / 100 != 2) {
                Log.w(TAG, "Load failed for " + model + ": HTTP " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    Log.w(TAG, "Load failed for " + model + ": not an image");
                }
                return bitmap;
            }
        } catch (IOException e) {
            Log.w(TAG, "Load failed for " + model + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
