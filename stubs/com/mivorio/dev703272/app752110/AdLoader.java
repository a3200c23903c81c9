/*
 * Stand-in for the ad service, which is not rebuilt here: it loads no ad and leaves the container
 * empty.
 */
package com.mivorio.dev703272.app752110;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev703272.app752110.ads.AdPosition;

public final class AdLoader
{
  /**
   * The index screens' banner.
   */
  public static void loadAd(Activity activity, LinearLayout container) {}
  
  /**
   * The photo viewers' banner, at the given position.
   */
  public static void loadAd(Activity activity, LinearLayout container, AdPosition position) {}
}
