/*
 * Stand-in for Glide (com.bumptech.glide), whose Android library no registry here serves. Only
 * the chain the app calls exists: with(context).asBitmap().load(url).submit().get() downloads the
 * image for real over HTTP and decodes it with BitmapFactory, on a thread of its own; get()
 * throws when the download or the decoding fails.
 */
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
