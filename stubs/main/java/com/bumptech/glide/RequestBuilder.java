/* Stand-in for Glide: see Glide. */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.request.FutureTarget;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.FutureTask;

public class RequestBuilder<T> {
    private String url;

    public RequestBuilder<T> load(String url) {
        this.url = url;
        return this;
    }

    @SuppressWarnings("unchecked")
    public FutureTarget<T> submit() {
        // Unlike Glide, which caches results and loads on its own executors, each submit here
        // downloads afresh on a new thread.
        Target<T> target = new Target<>(() -> (T) download(url));
        new Thread(target, "glide-stand-in").start();
        return target;
    }

    private static Bitmap download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("Not an image: " + url);
            return bitmap;
        } finally {
            connection.disconnect();
        }
    }

    private static class Target<T> extends FutureTask<T> implements FutureTarget<T> {
        Target(java.util.concurrent.Callable<T> callable) {
            super(callable);
        }
    }
}
