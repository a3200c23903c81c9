/*
 * Keeps a single process-wide memory cache of decoded asset bitmaps. A hit is returned
 * synchronously. On a miss, the asset is decoded on one background thread, the result is stored
 * and handed to an ImageLoadCallback on the main thread. Callers must therefore handle both a
 * direct result and a later callback.
 */
package com.mivorio.dev703272.app752110;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Decodes asset images off the main thread and keeps them in memory, one cache per process.
 */
public class ImageCache
{
  private static ImageCache instance;
  private final Resources resources;
  /**
   * A single thread, so decodes run one at a time in the order they were requested.
   */
  private final Executor decoder = Executors.newSingleThreadExecutor();
  /**
   * Bound to the main looper, so results and callbacks always arrive on the UI thread, whichever
   * thread asked.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Sized in kilobytes: an eighth of the heap.
   */
  private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>((int)(Runtime.getRuntime().maxMemory() / 8192L))
  {
    protected int sizeOf(String assetPath, BitmapDrawable drawable)
    {
      // For example, a 1000x800 bitmap at 4 bytes per pixel is 3200000 bytes, counted as 3125 KB.
      return drawable.getBitmap().getByteCount() / 1024;
    }
  };
  
  private ImageCache(Context context)
  {
    // Only the Resources are kept, taken from the application context passed by getInstance, so
    // the singleton holds no activity.
    this.resources = context.getResources();
  }
  
  public static synchronized ImageCache getInstance(Context context)
  {
    if (instance == null) {
      // The first caller's context is turned into the application context. Later calls ignore
      // their context.
      instance = new ImageCache(context.getApplicationContext());
    }
    return instance;
  }
  
  /**
   * Returns the cached drawable at once. Otherwise returns null, decodes the asset on a background
   * thread and hands the result (null if it can't be read) to the callback on the main thread.
   */
  public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback)
  {
    BitmapDrawable cached = this.drawables.get(assetPath);
    if (cached != null) {
      return cached;
    }
    // Requests for the same path that arrive before the first result is cached each queue a
    // separate decode.
    this.decoder.execute(new Runnable()
    {
      public void run()
      {
        final BitmapDrawable drawable = decode(assetPath);
        ImageCache.this.mainHandler.post(new Runnable()
        {
          public void run()
          {
            if (drawable != null) {
              // A null result is never cached, so a failed asset is tried again on the next
              // request.
              ImageCache.this.drawables.put(assetPath, drawable);
            }
            // The callback runs even when the result is null, in which case it receives null.
            callback.onImageLoaded(drawable);
          }
        });
      }
    });
    return null;
  }
  
  private BitmapDrawable decode(String assetPath)
  {
    try
    {
      InputStream in = this.resources.getAssets().open(assetPath);
      try
      {
        // An asset that is not an image decodes to no bitmap, and the cache can't size that.
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        return bitmap != null ? new BitmapDrawable(this.resources, bitmap) : null;
      }
      finally
      {
        in.close();
      }
    }
    catch (IOException e)
    {
      // A missing or unreadable asset gives null rather than an exception.
      return null;
    }
  }
}
