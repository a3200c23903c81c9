/*
 * Root dashboard screen that shows the activities named in a string-array resource as grid items
 * and opens one when it is tapped. Most members are fixed settings read by DashboardActivity, such
 * as layout columns and spans, decoration, ads, toolbar and analytics names. A tap maps the item
 * position to a class name. When transitions are on, it builds shared-element pairs whose names
 * depend on the target activity's app bar layout, then starts the activity through
 * ActivityNavigator and resets the navigation state in DashboardConfig.
 */
package com.mivorio.dev703272.app752110;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivorio.dev703272.app752110.databinding.ItemBinding;

import java.util.ArrayList;
import java.util.List;

public class Dashboard_000
  extends DashboardActivity
  implements DashboardView, OnItemClickListener
{
  /**
   * Always true, so isParentReachable always returns false here.
   */
  private static final boolean ROOT_DASHBOARD;
  /**
   * Created on the first request and then shared by every instance of this class.
   */
  private static ItemBindingUtilsImpl itemBindingUtilsInstance;
  private static MivorioActivity.FeatureChecker featureChecker;
  private boolean animateItems = true;
  private boolean showHeader = true;
  
  static
  {
    ROOT_DASHBOARD = true;
    featureChecker = new MivorioActivity.FeatureChecker();
  }
  
  public static Intent createIntent(Context context)
  {
    Intent intent = new Intent(context, Dashboard_000.class);
    // An existing instance is reused and the activities above it are finished.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }
  
  /**
   * Clears each background's callback depth first and empties every view group after its children
   * are handled, so the drawables no longer refer back to their views.
   */
  private void unbindDrawables(View view)
  {
    if (view != null)
    {
      if (view.getBackground() != null) {
        view.getBackground().setCallback(null);
      }
      if ((view instanceof ViewGroup))
      {
        ViewGroup group = (ViewGroup)view;
        for (int i = 0; i < group.getChildCount(); i++) {
          unbindDrawables(group.getChildAt(i));
        }
        group.removeAllViews();
      }
    }
  }
  
  protected DashboardAdapter createAdapter()
  {
    return new DashboardAdapter(this, this, "3:1");
  }
  
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Dashboard_000_activity_title);
  }
  
  protected String getActivityTypeForAnalytics()
  {
    return "Dashboard";
  }
  
  protected int getBackgroundImageDrawableId()
  {
    return 0;
  }
  
  protected boolean getBackgroundImageEnabled()
  {
    return false;
  }
  
  public ItemBinding getBinding(ViewDataBinding binding)
  {
    // Throws ClassCastException when given a binding of another type.
    return ItemBinding.class.cast(binding);
  }
  
  public String[] getClassNamesArray(Context context)
  {
    return context.getResources().getStringArray(R.array.activity_000_classes);
  }
  
  protected float getDecorationSize()
  {
    return 4.0F;
  }
  
  protected int getDecorationType()
  {
    return 1;
  }
  
  protected boolean getHandleCustomWindowColor()
  {
    return true;
  }
  
  public Class<ItemBinding> getItemBindingClass()
  {
    return ItemBinding.class;
  }
  
  public ItemBindingUtils getItemBindingUtils()
  {
    if (itemBindingUtilsInstance == null) {
      itemBindingUtilsInstance = new ItemBindingUtilsImpl();
    }
    return itemBindingUtilsInstance;
  }
  
  protected int getLayoutColumns()
  {
    return 4;
  }
  
  protected boolean getLayoutMatchNaturalSpanSize()
  {
    return true;
  }
  
  protected float getLayoutMaxSpanSize()
  {
    return 0.0F;
  }
  
  protected int getLayoutMaxSpansLandscape()
  {
    return 5;
  }
  
  protected int getLayoutMaxSpansPortrait()
  {
    return 4;
  }
  
  protected float getLayoutMinSpanSize()
  {
    return 180.0F;
  }
  
  protected int getLayoutMinSpans()
  {
    return 4;
  }
  
  protected int getLayoutStyle()
  {
    return 0;
  }
  
  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }
  
  protected boolean getShowAdsOnDashboard()
  {
    return true;
  }
  
  protected boolean isDetailActivity()
  {
    return false;
  }
  
  protected boolean isHiddenActivity()
  {
    return false;
  }
  
  protected boolean isParentReachable()
  {
    return (!isRootDashboard()) && (featureChecker.isEnabled(this, "material"));
  }
  
  protected boolean isRootDashboard()
  {
    return ROOT_DASHBOARD;
  }
  
  protected boolean isShareActionEnabled()
  {
    return true;
  }
  
  protected boolean isToolbarEnabled()
  {
    return true;
  }
  
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setToolbarTitle(R.string.Dashboard_000_activity_title);
  }
  
  public void onItemClick(View view, int position, long itemId, ViewDataBinding binding)
  {
    String[] classNames = getResources().getStringArray(R.array.activity_000_classes);
    // Positions past the end of the class list are ignored.
    if (position < classNames.length)
    {
      String className = classNames[position];
      Bundle options = null;
      if (transitionsEnabled)
      {
        // The target activity's theme is resolved from its class name to find which app bar layout
        // it uses, and that layout decides the transition names.
        int appBarLayout = ScreenUtils.getThemeResourceId(ScreenUtils.createThemedContext(this, className), R.attr.app_bar_layout);
        boolean noImage = true;
        boolean collapsing;
        // Collapsing layouts map the title to collapsing_toolbar; the layout with an image and any
        // unlisted layout let the image map to activity_image.
        switch (appBarLayout)
        {
        case R.layout.collapsing_app_bar_no_image:
          collapsing = true;
          break;
        case R.layout.collapsing_app_bar_with_image:
          collapsing = true;
          noImage = false;
          break;
        case R.layout.standard_app_bar_no_image:
          collapsing = false;
          break;
        default:
          collapsing = false;
          noImage = false;
          break;
        }
        ItemBinding itemBinding = (ItemBinding)binding;
        CardView itemRoot = itemBinding.itemRoot;
        if (itemRoot != null) {
          // The names include the item id, so each card's views get distinct transition names.
          ViewCompat.setTransitionName(itemRoot, "item_root_" + itemId);
        }
        ImageView itemImage = itemBinding.itemImage;
        if (itemImage != null) {
          ViewCompat.setTransitionName(itemImage, "item_image_" + itemId);
        }
        View statusBar = findViewById(android.R.id.statusBarBackground);
        View navigationBar = findViewById(android.R.id.navigationBarBackground);
        List<Pair> sharedElements = new ArrayList<>(8);
        if (itemImage != null) {
          // A ColorDrawable or a target without an image makes the image morph into the app bar
          // instead.
          sharedElements.add(Pair.create(itemImage, (!(itemImage.getDrawable() instanceof ColorDrawable)) && (!noImage) ? "activity_image" : "app_bar_layout"));
        }
        TextView itemTitle = itemBinding.itemTitle;
        if (itemTitle != null)
        {
          ViewCompat.setTransitionName(itemTitle, "item_title_" + itemId);
          sharedElements.add(Pair.create(itemTitle, collapsing ? "collapsing_toolbar" : "toolbar"));
        }
        // The bar backgrounds are missing where the window draws none, and a null element is refused.
        if (statusBar != null) {
          sharedElements.add(Pair.create(statusBar, "android:status:background"));
        }
        if (navigationBar != null) {
          sharedElements.add(Pair.create(navigationBar, "android:navigation:background"));
        }
        // The dashboard toolbar maps to the target's toolbar and is added last.
        sharedElements.add(Pair.create(toolbar, "toolbar"));
        options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, sharedElements.toArray(new Pair[sharedElements.size()])).toBundle();
      }
      // The navigation flags are reset only after the start call returns, and only when the
      // position matched a class.
      ActivityNavigator.start(this, className, options);
      DashboardConfig.isNavigating = false;
      DashboardConfig.navigationIndex = 0;
    }
  }
  
  public void onItemClick(View view, ItemViewHolder itemViewHolder)
  {
    // The adapter position and item id are read from the holder at click time.
    onItemClick(view, itemViewHolder.getAdapterPosition(), itemViewHolder.getItemId(), itemViewHolder.binding);
  }
  
  protected void setContentView()
  {
    setContentView(R.layout.material_dashboard_vertical_main);
  }
}
