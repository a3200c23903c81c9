/*
 * Robolectric tests of the five gallery grids: thumbnail loading and caching, tapping into the
 * viewer, and the long-press menu, whose item 0 sets the wallpaper and item 1 shares. The
 * wallpaper path is followed end to end. It requests the storage permission with code 2, copies
 * the asset into a pictures folder and adds a media store row for the copy. It then opens the
 * ACTION_ATTACH_DATA chooser, calls WallpaperManager directly, or starts the system picker. The
 * static helpers and constants here are shared with FileAssetProviderTest and ViewerTest.
 */
package com.mivorio.dev703272.app752110;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
  /**
   * Appending an asset path to this base gives the URI the app hands out for that asset.
   */
  static final String PROVIDER = "content://com.mivorio.dev703272.app752110.provider.FileAssetProvider/";
  static final String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
  
  static void idleUntil(Condition condition) throws InterruptedException
  {
    // Polls at most 500 times with 10 ms sleeps, about 5 seconds, and runs queued main-looper work
    // each round so results posted from a background thread can land.
    for (int i = 0; (i < 500) && (!condition.holds()); i++)
    {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Checking once more after the loop turns a timeout into a failure instead of a silent pass.
    assertTrue(condition.holds());
  }
  
  interface Condition
  {
    boolean holds();
  }
  
  /**
   * Long-presses a view: the menu that its context menu listeners fill.
   */
  static ContextMenuBuilder longPress(View view)
  {
    ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
    // createContextMenu calls the view's onCreateContextMenu and then its listener, so the menu is
    // filled without any UI being shown.
    view.createContextMenu(menu);
    return menu;
  }
  
  static File picturesFolder()
  {
    // The tests pre-fill and read this folder directly, so its name must match the folder the app
    // copies wallpapers into.
    return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Kichen Lighting Ideas");
  }
  
  static Intent chosen(Intent chooser)
  {
    // Share and set-as both arrive wrapped in a chooser. This fails if the intent is not a chooser
    // and returns the target intent inside it.
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    return (Intent)chooser.getParcelableExtra(Intent.EXTRA_INTENT);
  }
  
  private static View cell(Activity gallery, int position)
  {
    // This is an index into the laid-out children, which matches the adapter position only while
    // every cell is on screen.
    return ((RecyclerView)gallery.findViewById(R.id.recycler)).getChildAt(position);
  }
  
  @Test
  public void allFiveOpenWithTheirOwnTitleAndPhotoCount()
  {
    Class<?>[] galleries = { Gallery130432.class, Gallery130725.class, Gallery130726.class, Gallery130730.class, Gallery130732.class };
    String[] titles = { "Gallery One", "Gallery Two", "Gallery Three", "Gallery Four", "Gallery Five" };
    for (int i = 0; i < galleries.length; i++)
    {
      // Created only, so that no thumbnail is loaded here.
      MivorioActivity gallery = Robolectric.buildActivity(galleries[i].asSubclass(MivorioActivity.class)).create().get();
      assertEquals(titles[i], gallery.toolbar.getTitle());
      // getItemCount needs no layout, so create is enough; each gallery holds 3 photos.
      assertEquals(3, ((RecyclerView)gallery.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }
  }
  
  @Test
  public void gridLoadsThumbnailsAsynchronouslyThenFromTheCache() throws Exception
  {
    // The cache lives as long as the process: Gallery130725's photos are loaded by no other test.
    Gallery130725 gallery = Robolectric.buildActivity(Gallery130725.class).create().start().resume().get();
    RecyclerView recycler = (RecyclerView)gallery.findViewById(R.id.recycler);
    RecyclerView.Adapter adapter = recycler.getAdapter();
    // The holder is created and bound by hand, outside any layout pass, so the test controls when
    // binding happens.
    RecyclerView.ViewHolder first = adapter.createViewHolder(recycler, 0);
    adapter.bindViewHolder(first, 1);
    final ImageView thumbnail = (ImageView)first.itemView.findViewById(R.id.thumbnail);
    // Right after binding, the image is empty and the tag holds the asset path being loaded.
    assertNull(thumbnail.getDrawable());
    assertEquals("Gallery130725/gallery_752110_703272_130725/photo_2.jpg", thumbnail.getTag());
    idleUntil(new Condition()
    {
      public boolean holds()
      {
        return thumbnail.getDrawable() != null;
      }
    });
    // A null tag after the load shows the view is no longer waiting on a path.
    assertNull(thumbnail.getTag());
    // photo_2 of this gallery is a dark cyan (#006064) placeholder.
    int pixel = ((BitmapDrawable)thumbnail.getDrawable()).getBitmap().getPixel(10, 10);
    // The loose channel bounds allow for JPEG colour error.
    assertTrue(Color.red(pixel) < 20 && Color.green(pixel) > 80 && Color.blue(pixel) > 80);
    RecyclerView.ViewHolder second = adapter.createViewHolder(recycler, 0);
    adapter.bindViewHolder(second, 1);
    // assertSame requires the very same drawable object, so the second bind was served from the
    // cache, not from a second decode.
    assertSame(thumbnail.getDrawable(), ((ImageView)second.itemView.findViewById(R.id.thumbnail)).getDrawable());
  }
  
  @Test
  public void tapOpensTheViewerAtThatPhoto()
  {
    Gallery130432 gallery = Robolectric.buildActivity(Gallery130432.class).setup().get();
    cell(gallery, 1).performClick();
    Intent started = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Gallery130432_Content.class.getName(), started.getComponent().getClassName());
    // index_position is the extra the viewer reads for its starting page.
    assertEquals(1, started.getIntExtra("index_position", -1));
  }
  
  @Test
  public void longPressSharesThePhotoThroughTheProvider()
  {
    Gallery130730 gallery = Robolectric.buildActivity(Gallery130730.class).setup().get();
    ContextMenuBuilder menu = longPress(cell(gallery, 2));
    // There are two items: item 0 in group 1 is the wallpaper action and item 1 is Share.
    assertEquals(2, menu.size());
    assertEquals(1, menu.getItem(0).getGroupId());
    assertEquals("Share", menu.getItem(1).getTitle());
    // true means the gallery consumed the item.
    assertTrue(gallery.onContextItemSelected(menu.getItem(1)));
    Intent share = chosen(shadowOf(gallery).getNextStartedActivity());
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("image/jpeg", share.getType());
    // The URI names this gallery's folder and photo_3 for the third cell.
    assertEquals(Uri.parse(PROVIDER + "Gallery130730/gallery_752110_703272_130730/photo_3.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));
  }
  
  @Test
  public void longPressSetsTheWallpaperOnceThePermissionIsGranted() throws Exception
  {
    MediaStoreStandIn mediaStore = MediaStoreStandIn.install();
    Gallery130726 gallery = Robolectric.buildActivity(Gallery130726.class).setup().get();
    // Without the permission, choosing item 0 only asks for it.
    assertTrue(gallery.onContextItemSelected(longPress(cell(gallery, 0)).getItem(0)));
    // Request code 2 is the code that onRequestPermissionsResult is called with below.
    assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    assertArrayEquals(PERMISSIONS, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
    // The only started activity is the permission dialog, and nothing else has started yet.
    assertPermissionRequestOnly(gallery);
    // Robolectric does not grant the permission when the result callback runs, so it is granted
    // here before the callback is sent.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    gallery.onRequestPermissionsResult(2, PERMISSIONS, new int[] { PackageManager.PERMISSION_GRANTED });
    File copy = new File(picturesFolder(), "wallpaper.jpg");
    // The copy matches photo_1, the first cell's asset, byte for byte.
    assertArrayEquals(Files.readAllBytes(copy.toPath()), readAsset("Gallery130726/gallery_752110_703272_130726/photo_1.jpg"));
    // The copy's absolute path is what was inserted into the media store.
    assertEquals(copy.getAbsolutePath(), mediaStore.paths.get(0));
    Intent setAs = chosen(shadowOf(gallery).getNextStartedActivity());
    assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
    // The id is 1 because the copy was the provider's first row, and a row's id is its place plus
    // one.
    assertEquals(Uri.parse("content://media/external/images/media/1"), setAs.getData());
    // Masking with 3 keeps only the two grant flags, READ (1) and WRITE (2), and both must be set.
    assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, setAs.getFlags() & 3);
  }
  
  static void assertPermissionRequestOnly(Activity activity)
  {
    // Robolectric starts the permission dialog as an activity with this action.
    assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
    // A second null read shows that nothing followed the request.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }
  
  static byte[] readAsset(String path) throws Exception
  {
    // The packaged asset is the reference for every byte comparison.
    return RuntimeEnvironment.getApplication().getAssets().open(path).readAllBytes();
  }
  
  @Test
  public void permissionDeniedDoesNothing()
  {
    Gallery130726 gallery = Robolectric.buildActivity(Gallery130726.class).setup().get();
    gallery.onContextItemSelected(longPress(cell(gallery, 0)).getItem(0));
    gallery.onRequestPermissionsResult(2, PERMISSIONS, new int[] { PackageManager.PERMISSION_DENIED });
    assertPermissionRequestOnly(gallery);
    // Either the folder is absent or it is empty, so no copy was written after the denial.
    assertFalse(picturesFolder().exists() && picturesFolder().list().length > 0);
  }
  
  @Test
  public void copyIsNumberedWhenWallpaperJpgIsTaken() throws Exception
  {
    picturesFolder().mkdirs();
    // An empty wallpaper.jpg occupies the first name, which forces a numbered name.
    new File(picturesFolder(), "wallpaper.jpg").createNewFile();
    MediaStoreStandIn mediaStore = MediaStoreStandIn.install();
    // The permission is granted up front, so item 0 copies at once without asking.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    Gallery130732 gallery = Robolectric.buildActivity(Gallery130732.class).setup().get();
    gallery.onContextItemSelected(longPress(cell(gallery, 1)).getItem(0));
    // wallpaper1.jpg is the first free numbered name after wallpaper.jpg.
    File copy = new File(picturesFolder(), "wallpaper1.jpg");
    assertArrayEquals(Files.readAllBytes(copy.toPath()), readAsset("Gallery130732/gallery_752110_703272_130732/photo_2.jpg"));
    assertEquals(copy.getAbsolutePath(), mediaStore.paths.get(0));
  }
  
  @Test
  public void withNoAppForTheChooserTheAssetIsSetDirectlyAndToastedOnce()
  {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    // checkActivities(true) makes a start fail when no activity resolves the intent. With no
    // chooser app or picker registered, the app has to set the wallpaper itself.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    MediaStoreStandIn.install();
    Gallery130432 gallery = Robolectric.buildActivity(Gallery130432.class).setup().get();
    // A wallpaper change made elsewhere shows no toast.
    wallpaperChanged();
    // No toast appears before the app has set anything.
    assertEquals(0, ShadowToast.shownToastCount());
    gallery.onContextItemSelected(longPress(cell(gallery, 0)).getItem(0));
    // The bitmap is already on the system wallpaper when the menu call returns.
    assertNotNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    wallpaperChanged();
    // The toast appears on the change broadcast that follows the app's own set.
    assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    wallpaperChanged();
    // The count stays at one: the third broadcast shows no toast, so only one broadcast per set is
    // answered.
    assertEquals(1, ShadowToast.shownToastCount());
  }
  
  static void wallpaperChanged()
  {
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    // Idling delivers the broadcast to registered receivers before the assertions run.
    shadowOf(Looper.getMainLooper()).idle();
  }
  
  @Test
  public void withNoAppForTheChooserTheSystemPickerOpensWhenThereIsOne()
  {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Picker");
    // A picker activity registered only in this test answers ACTION_SET_WALLPAPER with the default
    // category, which startActivity adds to implicit intents.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(picker);
    IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
    setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
    MediaStoreStandIn.install();
    Gallery130725 gallery = Robolectric.buildActivity(Gallery130725.class).create().get();
    gallery.onRequestPermissionsResult(2, PERMISSIONS, new int[] { PackageManager.PERMISSION_GRANTED });
    // There is no chooser app but there is a picker, so the picker is what gets started.
    assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    // No bitmap is set, because on the picker route the picker sets the wallpaper.
    assertNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));
  }
}
