/*
 * On the first getInstance call, builds the one instance; every later call returns it whatever
 * context is passed. The queue is built on the application context, so the instance does not hold
 * the first caller's activity. Screens reach both the queue and the loader through getInstance.
 */
package com.allania.bb4.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the app and an image loader over it with a small memory
 * cache.
 */
public class ImageAdapter {

    /**
     * Static, so it lives as long as the process once created.
     */
    private static ImageAdapter instance;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private ImageAdapter(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // With no sizeOf override, the LruCache counts entries, so it keeps the 20 most
            // recently used bitmaps whatever their byte size.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * synchronized so that two first calls at once can't build two queues.
     */
    public static synchronized ImageAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new ImageAdapter(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
