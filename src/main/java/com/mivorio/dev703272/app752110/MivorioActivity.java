/*
 * Sets up every screen. In onCreate, a detail screen first applies its detail style to the theme.
 * The subclass then sets its layout, and the themed app bar is inserted at the top when the
 * subclass enables the toolbar. A runnable is posted so onDelayedAdLoad runs after onCreate. The
 * abstract hooks let each screen decide its theme override, toolbar, Up arrow and analytics names.
 * Up always starts the root dashboard.
 */
package com.mivorio.dev703272.app752110;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

/**
 * Base of every screen. Each screen sets its layout in setContentView(); when the toolbar is
 * enabled, the app bar layout named by the theme's app_bar_layout attribute is put above it.
 */
public abstract class MivorioActivity
  extends AppCompatActivity
{
  protected Toolbar toolbar;
  /**
   * True on Lollipop and later; set when the object is created.
   */
  protected boolean transitionsEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  
  protected abstract String getActivityTitleForAnalytics();
  
  protected abstract String getActivityTypeForAnalytics();
  
  protected abstract boolean getHandleCustomWindowColor();
  
  public abstract String[] getParentClassNamesArray();
  
  protected abstract boolean isDetailActivity();
  
  protected abstract boolean isParentReachable();
  
  protected abstract boolean isToolbarEnabled();
  
  protected abstract void setContentView();
  
  protected int getDetailOverridesResId()
  {
    return R.style.DetailOverrides_UnpinnedNoImage;
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    // The style is applied before super.onCreate and before any layout is inflated, so all views
    // pick up its attributes.
    if (isDetailActivity()) {
      getTheme().applyStyle(getDetailOverridesResId(), true);
    }
    super.onCreate(savedInstanceState);
    // The subclass layout must be set before the toolbar step, which looks for that layout's root
    // view.
    setContentView();
    if (isToolbarEnabled())
    {
      // The screen layouts are vertical LinearLayouts, so the app bar goes in as their first child.
      ViewGroup screen = (ViewGroup)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
      // The app bar layout is taken from the theme attribute and added at index 0. The false
      // argument keeps it from being attached twice.
      screen.addView(getLayoutInflater().inflate(ScreenUtils.getThemeResourceId(this, R.attr.app_bar_layout), screen, false), 0);
      this.toolbar = (Toolbar)findViewById(R.id.toolbar);
      setSupportActionBar(this.toolbar);
      // Only the Up arrow's visibility depends on isParentReachable. Handling Up is the same for
      // every screen.
      getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
    }
    // The posted runnable runs on the main thread once onCreate has returned, so subclasses can
    // load ads when the view hierarchy is complete.
    findViewById(android.R.id.content).post(new Runnable()
    {
      public void run()
      {
        onDelayedAdLoad();
      }
    });
  }
  
  public void onDelayedAdLoad() {}
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Up always leads back to the root dashboard.
    if (item.getItemId() == android.R.id.home)
    {
      startActivity(Dashboard_000.createIntent(this));
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
  
  protected void setToolbarTitle(int titleId)
  {
    setTitle(titleId);
  }
  
  /**
   * Feature flags are bool resources named like the feature; a missing one is off.
   */
  public static class FeatureChecker
  {
    public boolean isEnabled(Context context, String feature)
    {
      int id = context.getResources().getIdentifier(feature, "bool", context.getPackageName());
      // getIdentifier gives 0 for a name with no bool resource, which is treated as off.
      return (id != 0) && (context.getResources().getBoolean(id));
    }
  }
}
