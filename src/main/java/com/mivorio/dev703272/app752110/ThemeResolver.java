/*
 * Looks up the manifest theme of a running activity by its own component name. Unlike
 * ScreenUtils.createThemedContext, it returns the id and falls back to 0 rather than to a context.
 */
package com.mivorio.dev703272.app752110;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class ThemeResolver
{
  /**
   * The theme resource id the manifest gives the activity (or the application), 0 if none.
   */
  public static int getThemeId(Activity activity)
  {
    try
    {
      return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
    }
    catch (PackageManager.NameNotFoundException e)
    {
      return 0;
    }
  }
}
