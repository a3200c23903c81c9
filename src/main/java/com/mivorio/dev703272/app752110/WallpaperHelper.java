/*
 * Checks which wallpaper routes the device offers and starts the system picker. Each check asks
 * the application singleton's package manager whether any activity resolves an intent. runFallback
 * makes no check of its own, so hasFallback is what tells a caller whether starting the picker
 * will find an activity.
 */
package com.mivorio.dev703272.app752110;

import android.app.Activity;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;

public final class WallpaperHelper
{
  private static boolean hasActivityFor(Intent intent)
  {
    // With flags 0, queryIntentActivities lists every matching activity; an empty list means no
    // app answers the intent.
    return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
  }
  
  /**
   * An app takes ACTION_ATTACH_DATA for images, so the "set as" chooser can be offered.
   */
  public static boolean useChooser()
  {
    return hasActivityFor(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
  }
  
  /**
   * The system wallpaper picker (ACTION_SET_WALLPAPER) is there.
   */
  public static boolean hasFallback()
  {
    return hasActivityFor(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
  
  public static void runFallback(Activity activity)
  {
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
  
  /**
   * Closes the stream a wallpaper was set from, after success or failure. A failure to close is
   * ignored, since the wallpaper is set or has failed by then.
   */
  public static void closeQuietly(InputStream in)
  {
    // A null stream, as when opening never succeeded, is skipped.
    if (in != null)
    {
      try
      {
        in.close();
      }
      catch (IOException ignore)
      {
      }
    }
  }
}
