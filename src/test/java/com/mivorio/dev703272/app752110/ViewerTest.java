/*
 * Robolectric tests of the five photo viewers, whose ViewPager pages each hold a title, a caption
 * panel and a photo. viewer builds the activity with the index_position extra that picks the first
 * page. page finds a live page by its title suffix, because a ViewPager's child order does not
 * follow page positions. The tests cover the start page, photo loading, a captions toggle that
 * applies to all pages and survives recreation, and share and set-as-wallpaper from both the
 * toolbar and the long-press menu.
 */
package com.mivorio.dev703272.app752110;

import static com.mivorio.dev703272.app752110.GalleryTest.chosen;
import static com.mivorio.dev703272.app752110.GalleryTest.idleUntil;
import static com.mivorio.dev703272.app752110.GalleryTest.longPress;
import static com.mivorio.dev703272.app752110.GalleryTest.picturesFolder;
import static com.mivorio.dev703272.app752110.GalleryTest.readAsset;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest
{
  private static <T extends Activity> ActivityController<T> viewer(Class<T> viewerClass, int index)
  {
    // An explicit intent to the viewer itself carries the start index.
    return Robolectric.buildActivity(viewerClass, new Intent(RuntimeEnvironment.getApplication(), viewerClass).putExtra("index_position", index));
  }
  
  private static ViewPager pager(Activity viewer)
  {
    return (ViewPager)viewer.findViewById(R.id.pager);
  }
  
  /**
   * The view of a live page.
   */
  private static View page(Activity viewer, int position)
  {
    // Only the pages the pager keeps alive are children; by default that is the current page and
    // one on each side.
    for (int i = 0; i < pager(viewer).getChildCount(); i++)
    {
      View page = pager(viewer).getChildAt(i);
      // Titles end in "photo N" with N counted from one, hence position + 1.
      if (((TextView)page.findViewById(R.id.photo_title)).getText().toString().endsWith("photo " + (position + 1))) {
        return page;
      }
    }
    // Reaching this line means the position lies outside the pages the pager keeps alive.
    throw new AssertionError("page " + position + " is not live");
  }
  
  private static boolean captionShown(Activity viewer, int position)
  {
    return page(viewer, position).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
  }
  
  @Test
  public void allFiveOpenAtTheGivenPageWithTheirOwnTitle()
  {
    Class<?>[] viewers = { Gallery130432_Content.class, Gallery130725_Content.class, Gallery130726_Content.class, Gallery130730_Content.class, Gallery130732_Content.class };
    String[] titles = { "Gallery One", "Gallery Two", "Gallery Three", "Gallery Four", "Gallery Five" };
    for (int i = 0; i < viewers.length; i++)
    {
      // Created only, so that no photo is loaded here.
      MivorioActivity viewer = viewer(viewers[i].asSubclass(MivorioActivity.class), 2).create().get();
      assertEquals(titles[i], viewer.toolbar.getTitle());
      // create alone already sets the current item from the extra.
      assertEquals(2, pager(viewer).getCurrentItem());
    }
  }
  
  @Test
  public void indexOfMinusOneKeepsTheFirstPage()
  {
    // With -1, the pager stays on its first page.
    assertEquals(0, pager(viewer(Gallery130432_Content.class, -1).create().get()).getCurrentItem());
  }
  
  @Test
  public void opensAtThePhotoWithItsTitleAndCaptionAndSwipes() throws Exception
  {
    final Gallery130432_Content viewer = viewer(Gallery130432_Content.class, 1).setup().get();
    View page = page(viewer, 1);
    // The title joins the gallery name and the photo number counted from one.
    assertEquals("Gallery One, photo 2", ((TextView)page.findViewById(R.id.photo_title)).getText().toString());
    assertEquals("Placeholder photo 2 of gallery one.", ((TextView)page.findViewById(R.id.photo_caption)).getText().toString());
    final ImageView photo = (ImageView)page.findViewById(R.id.photo);
    // The photo loads off the main thread, so idleUntil polls until the result is posted.
    idleUntil(new GalleryTest.Condition()
    {
      public boolean holds()
      {
        return photo.getDrawable() != null;
      }
    });
    // photo_2 of this gallery is an orange (#E65100) placeholder.
    int pixel = ((BitmapDrawable)photo.getDrawable()).getBitmap().getPixel(10, 10);
    // The loose bounds allow for JPEG colour error.
    assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 120 && Color.blue(pixel) < 40);
    // One click hides the captions, and the change is then checked on a page other than the one
    // where it was made.
    shadowOf(viewer).clickMenuItem(R.id.captions);
    // Passing false jumps without smooth scrolling, so the page becomes current at once.
    pager(viewer).setCurrentItem(2, false);
    assertEquals(2, pager(viewer).getCurrentItem());
    assertEquals(false, captionShown(viewer, 2));
  }
  
  @Test
  public void captionsToggleOnEveryPageAndSurviveRecreation()
  {
    ActivityController<Gallery130726_Content> controller = viewer(Gallery130726_Content.class, 1).setup();
    // Captions start shown, and one click hides them on all three pages.
    shadowOf(controller.get()).clickMenuItem(R.id.captions);
    for (int i = 0; i < 3; i++) {
      assertEquals(false, captionShown(controller.get(), i));
    }
    // recreate destroys and rebuilds the activity with its saved state, so the hidden setting must
    // survive that round trip.
    controller.recreate();
    for (int i = 0; i < 3; i++) {
      assertEquals(false, captionShown(controller.get(), i));
    }
    // A second click shows the captions again on every page.
    shadowOf(controller.get()).clickMenuItem(R.id.captions);
    for (int i = 0; i < 3; i++) {
      assertEquals(true, captionShown(controller.get(), i));
    }
  }
  
  @Test
  public void scrollingOnTheLastPageSkipsThePageAfterIt()
  {
    Gallery130726_Content viewer = viewer(Gallery130726_Content.class, 2).setup().get();
    // Position 2 is the last of three pages, so the page after it does not exist. The call must
    // not fail, and page 2's caption stays shown.
    viewer.onPageScrolled(2, 0F, 0);
    assertEquals(true, captionShown(viewer, 2));
  }
  
  @Test
  public void sharesTheCurrentPhotoFromTheToolbarAndTheLongPressMenu()
  {
    Gallery130730_Content viewer = viewer(Gallery130730_Content.class, 2).setup().get();
    Uri photo3 = Uri.parse(GalleryTest.PROVIDER + "Gallery130730/gallery_752110_703272_130730/photo_3.jpg");
    // The toolbar share item shares the current page, index 2, which is photo_3.
    shadowOf(viewer).clickMenuItem(R.id.share);
    Intent share = chosen(shadowOf(viewer).getNextStartedActivity());
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals(photo3, share.getParcelableExtra(Intent.EXTRA_STREAM));
    // Item 1 of the photo's long-press menu is Share, as in the grid.
    assertTrue(viewer.onContextItemSelected(longPress(page(viewer, 2).findViewById(R.id.photo)).getItem(1)));
    assertEquals(photo3, chosen(shadowOf(viewer).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM));
  }
  
  @Test
  public void setsTheCurrentPhotoAsWallpaperFromTheMenuAndTheLongPressMenu() throws Exception
  {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GalleryTest.PERMISSIONS);
    MediaStoreStandIn mediaStore = MediaStoreStandIn.install();
    Gallery130732_Content viewer = viewer(Gallery130732_Content.class, 1).setup().get();
    // The permission was granted beforehand, so the menu item copies the photo and opens the
    // chooser without any request.
    shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
    Intent setAs = chosen(shadowOf(viewer).getNextStartedActivity());
    assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
    // The first copy was the first row added, so its id is 1.
    assertEquals(Uri.parse("content://media/external/images/media/1"), setAs.getData());
    byte[] photo2 = readAsset("Gallery130732/gallery_752110_703272_130732/photo_2.jpg");
    assertArrayEquals(photo2, Files.readAllBytes(new File(picturesFolder(), "wallpaper.jpg").toPath()));
    // The next copy, wallpaper1.jpg, is in the media store already: its row is used, none added.
    mediaStore.paths.add(new File(picturesFolder(), "wallpaper1.jpg").getAbsolutePath());
    assertTrue(viewer.onContextItemSelected(longPress(page(viewer, 1).findViewById(R.id.photo)).getItem(0)));
    // Id 2 is the seeded wallpaper1.jpg row, found by query rather than inserted.
    assertEquals(Uri.parse("content://media/external/images/media/2"), chosen(shadowOf(viewer).getNextStartedActivity()).getData());
    // The list still holds two paths: the first copy and the seeded one.
    assertEquals(2, mediaStore.paths.size());
    // The second copy also holds photo_2, the current page's asset.
    assertArrayEquals(photo2, Files.readAllBytes(new File(picturesFolder(), "wallpaper1.jpg").toPath()));
  }
}
