/*
 * Robolectric tests of the launcher dashboard, of up navigation from a gallery, and of two layout
 * helpers: ColumnGridLayoutManager and AspectRatioImageView. launch resolves the launcher intent
 * from the packaged manifest and brings Dashboard_000 to the resumed state, so its recycler has
 * laid out its cards before the assertions read them. The grid tests attach a manager to a bare
 * RecyclerView of a chosen width. The image tests measure a view holding a 200 by 100 drawable
 * under chosen measure specs.
 */
package com.mivorio.dev703272.app752110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivorio.dev703272.app752110.databinding.ItemBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest
{
  private static final String[] TITLES = { "Gallery One", "Gallery Two", "Gallery Three", "Gallery Four", "Gallery Five" };
  
  private Activity launch()
  {
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    // setup runs create, start, post-create, resume and visible, so the views are attached and
    // laid out when the test reads them.
    return Robolectric.buildActivity(Dashboard_000.class, launch).setup().get();
  }
  
  @Test
  public void launcherShowsFiveCardsAndATapOpensThatGallery()
  {
    Activity dashboard = launch();
    // The title is read through MivorioActivity, so the launcher activity must extend it.
    assertEquals("Photo Galleries", ((MivorioActivity)dashboard).toolbar.getTitle());
    RecyclerView cards = (RecyclerView)dashboard.findViewById(R.id.recycler);
    // getChildCount counts laid-out views, so this holds only while all five cards fit on the test
    // screen at once.
    assertEquals(5, cards.getChildCount());
    for (int i = 0; i < 5; i++)
    {
      View card = cards.getChildAt(i);
      assertEquals(TITLES[i], ((TextView)card.findViewById(R.id.item_title)).getText().toString());
      // Dashboard card images are plain ColorDrawables, not loaded bitmaps.
      assertTrue(((AspectRatioImageView)card.findViewById(R.id.item_image)).getDrawable() instanceof ColorDrawable);
    }
    // Clicking the third card must start Gallery130726. The shadow records the intent instead of
    // launching it.
    cards.getChildAt(2).performClick();
    Intent started = shadowOf(dashboard).getNextStartedActivity();
    assertEquals(Gallery130726.class.getName(), started.getComponent().getClassName());
  }
  
  @Test
  public void positionPastTheClassListDoesNothing()
  {
    Dashboard_000 dashboard = (Dashboard_000)launch();
    RecyclerView cards = (RecyclerView)dashboard.findViewById(R.id.recycler);
    ItemViewHolder holder = (ItemViewHolder)cards.getChildViewHolder(cards.getChildAt(0));
    // Position 5 is one past the five cards, so onItemClick must start nothing. A real card view
    // and binding are passed so that only the position is out of range.
    dashboard.onItemClick(cards.getChildAt(0), 5, 5L, holder.binding);
    assertNull(shadowOf(dashboard).getNextStartedActivity());
  }
  
  @Test
  public void upFromAGalleryReturnsToTheDashboard()
  {
    Gallery130432 gallery = Robolectric.buildActivity(Gallery130432.class).setup().get();
    // android.R.id.home is the up button; true means the gallery handled it itself.
    assertTrue(gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    Intent started = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Dashboard_000.class.getName(), started.getComponent().getClassName());
    // FLAG_ACTIVITY_CLEAR_TOP makes up return to an existing dashboard instead of stacking a new
    // one on top of the gallery.
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
  }
  
  private ColumnGridLayoutManager managerFor(int recyclerWidth)
  {
    RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
    // layout gives the recycler its width before the manager is attached to it.
    recyclerView.layout(0, 0, recyclerWidth, 100);
    ColumnGridLayoutManager manager = new ColumnGridLayoutManager(RuntimeEnvironment.getApplication(), 4);
    // The span count is read right after this call, so these tests rely on the manager computing
    // it on attach.
    manager.onAttachedToWindow(recyclerView);
    return manager;
  }
  
  @Test
  @Config(qualifiers = "sw600dp-w1080dp-h1200dp-mdpi")
  public void adaptiveScreenTakesTheSpanCountNearestTheScreenColumnWidth()
  {
    // Screen 1080 over 4 columns is 270 wide; a 1600 wide grid comes nearest with 6 (266).
    ColumnGridLayoutManager manager = managerFor(1600);
    // 1600 / 5 = 320, 1600 / 6 ≈ 266 and 1600 / 7 ≈ 228. These are 50, 4 and 42 away from 270, so
    // 6 wins.
    assertEquals(6, manager.getSpanCount());
    // Attached again, it starts from the 4 requested, not from the 6 computed.
    RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
    recyclerView.layout(0, 0, 1600, 100);
    manager.onAttachedToWindow(recyclerView);
    // Starting from 6 would give a target of 1080 / 6 = 180, and the nearest count would be 9
    // (≈177). Getting 6 again shows the requested 4 was used.
    assertEquals(6, manager.getSpanCount());
  }
  
  @Test
  @Config(qualifiers = "sw360dp-w1080dp-h1200dp-mdpi")
  public void phoneKeepsTheRequestedSpanCount()
  {
    // sw360dp is below 600dp, so the screen is not adaptive and the requested 4 is kept even at
    // 1600 pixels wide.
    assertEquals(4, managerFor(1600).getSpanCount());
  }
  
  private AspectRatioImageView measure(String mode, int widthSpec, int heightSpec)
  {
    // aspectMode takes a flag string: width, height, or both joined by a bar.
    AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().addAttribute(R.attr.aspectMode, mode).build());
    view.setImageDrawable(drawable200x100());
    view.measure(widthSpec, heightSpec);
    return view;
  }
  
  private static ShapeDrawable drawable200x100()
  {
    ShapeDrawable drawable = new ShapeDrawable();
    drawable.setIntrinsicWidth(200);
    drawable.setIntrinsicHeight(100);
    return drawable;
  }
  
  @Test
  public void aspectRatioImageViewKeepsTheDrawableRatio()
  {
    int exactly300 = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
    int atMost1000 = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
    AspectRatioImageView fromWidth = measure("width", exactly300, atMost1000);
    // In width mode, the exact 300 fixes the width and the height follows the drawable's 2:1
    // ratio: 300 / 2 = 150.
    assertEquals(300, fromWidth.getMeasuredWidth());
    assertEquals(150, fromWidth.getMeasuredHeight());
    AspectRatioImageView fromHeight = measure("height", atMost1000, View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
    // In height mode, the exact 100 fixes the height and the width is 100 * 2 = 200, well under
    // the at-most 1000.
    assertEquals(200, fromHeight.getMeasuredWidth());
    assertEquals(100, fromHeight.getMeasuredHeight());
    AspectRatioImageView both = measure("width|height", exactly300, exactly300);
    // With both flags and both specs exact at 300, the result is 300 by 150 rather than 300 by
    // 300, so the drawable ratio overrides the exact height.
    assertEquals(300, both.getMeasuredWidth());
    assertEquals(150, both.getMeasuredHeight());
  }
  
  @Test
  public void aspectRatioImageViewIsCappedByItsTargetAncestor()
  {
    FrameLayout target = new FrameLayout(RuntimeEnvironment.getApplication());
    target.setId(R.id.item_root);
    // target is never measured here, so the 400 in the cap must come from these layout params.
    target.setLayoutParams(new FrameLayout.LayoutParams(400, 1000));
    AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
        .addAttribute(R.attr.aspectMode, "width|height").addAttribute(R.attr.widthRatio, "0.5").addAttribute(R.attr.targetView, "@id/item_root").build());
    // The 20 pixels of horizontal padding are taken off the cap and added back to the measured
    // width.
    view.setPadding(10, 0, 10, 0);
    view.setImageDrawable(drawable200x100());
    target.addView(view);
    int exactly1000 = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
    view.measure(exactly1000, exactly1000);
    // Width capped at 400 * 0.5 - 20 = 180, so the drawable scales by 0.9: 180 + 20 by 90.
    assertEquals(200, view.getMeasuredWidth());
    assertEquals(90, view.getMeasuredHeight());
    // In a window with no such ancestor, the walk ends at the root and the spec stays the limit.
    target.removeView(view);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The activity's content frame and its ancestors carry no item_root id, so no cap applies.
    activity.setContentView(view);
    view.measure(exactly1000, exactly1000);
    assertEquals(1000, view.getMeasuredWidth());
    // The exact 1000 less 20 of padding leaves 980 for the drawable, a scale of 4.9, so the height
    // is 100 * 4.9 = 490.
    assertEquals(490, view.getMeasuredHeight());
  }
}
