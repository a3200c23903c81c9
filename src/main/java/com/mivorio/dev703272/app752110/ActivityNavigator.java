/*
 * Starts another screen for the given activity, either from a ready intent or from a class name
 * resolved within the activity's own package.
 */
package com.mivorio.dev703272.app752110;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class ActivityNavigator
{
  public static void start(Activity activity, Intent intent)
  {
    activity.startActivity(intent);
  }
  
  public static void start(Activity activity, String className, Bundle options)
  {
    // setClassName with the activity as context takes the package from it, so className must be a
    // fully qualified class of this app; options are passed unchanged to startActivity.
    activity.startActivity(new Intent().setClassName(activity, className), options);
  }
}
