/*
 * Static helpers that read the current configuration and display metrics, and that build or query
 * a theme for a given context. The two theme helpers combine: resolving an attribute with
 * getThemeResourceId against the context returned by createThemedContext reads it from that
 * activity's manifest theme rather than from the caller's theme.
 */
package com.mivorio.dev703272.app752110;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public final class ScreenUtils
{
  /**
   * Large screens: a smallest width of 600dp and up.
   */
  public static boolean isAdaptiveLayout(Context context)
  {
    // The threshold is inclusive: a smallest width of 600dp counts as adaptive, 599dp does not.
    return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
  }
  
  public static int getScreenWidth(Context context)
  {
    // The value is in physical pixels, not dp, for the current orientation.
    return context.getResources().getDisplayMetrics().widthPixels;
  }
  
  /**
   * A context with the theme that the manifest gives the named activity (or the application).
   */
  public static Context createThemedContext(Context context, String activityClassName)
  {
    try
    {
      // The ComponentName is built from the context's own package, so only activities of this app
      // resolve.
      return new ContextThemeWrapper(context, context.getPackageManager().getActivityInfo(new ComponentName(context, activityClassName), 0).getThemeResource());
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // An activity name the package manager doesn't know gives back the unwrapped context, so
      // callers always get a usable context and never see the exception.
      return context;
    }
  }
  
  /**
   * The resource id that a theme attribute holds, or 0 when the theme does not set it.
   */
  public static int getThemeResourceId(Context context, int attr)
  {
    TypedValue value = new TypedValue();
    // Passing true for resolveRefs follows references to the final value, so resourceId is the id
    // of that end resource.
    context.getTheme().resolveAttribute(attr, value, true);
    return value.resourceId;
  }
}
