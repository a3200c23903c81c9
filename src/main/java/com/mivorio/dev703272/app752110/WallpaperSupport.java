/*
 * Reports whether wallpapers can be set at all. It asks the WallpaperManager of the application
 * singleton, so it needs no activity.
 */
package com.mivorio.dev703272.app752110;

import android.app.WallpaperManager;

public final class WallpaperSupport
{
  /**
   * True when the device does not support wallpapers or does not let this user set one.
   */
  public static boolean isDisabled()
  {
    WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
    return (!manager.isWallpaperSupported()) || (!manager.isSetWallpaperAllowed());
  }
}
