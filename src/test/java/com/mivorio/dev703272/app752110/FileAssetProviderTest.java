/*
 * Tests the app's file asset provider through the ContentResolver alone. Content URIs under
 * GalleryTest.PROVIDER name paths in the packaged assets, and open, getType and query must agree
 * with what AssetManager reads for the same path. A last test checks that AudioItem parcels with
 * no data of its own.
 */
package com.mivorio.dev703272.app752110;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest
{
  private static final String PHOTO = "Gallery130432/gallery_752110_703272_130432/photo_1.jpg";
  /**
   * Robolectric routes this resolver to the providers declared in the manifest.
   */
  private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
  
  @Test
  public void aSharedPhotoReadsAsItsAsset() throws Exception
  {
    InputStream in = this.resolver.openInputStream(Uri.parse(GalleryTest.PROVIDER + PHOTO));
    // Equality byte for byte shows the stream is the raw asset, not a re-encoded image.
    assertArrayEquals(GalleryTest.readAsset(PHOTO), in.readAllBytes());
    in.close();
    assertEquals("image/jpeg", this.resolver.getType(Uri.parse(GalleryTest.PROVIDER + PHOTO)));
  }
  
  @Test
  public void queryDescribesAPresentAssetWithItsSize() throws Exception
  {
    Cursor cursor = this.resolver.query(Uri.parse(GalleryTest.PROVIDER + PHOTO), null, null, null, null);
    assertEquals(1, cursor.getCount());
    cursor.moveToFirst();
    // Both _display_name and _data hold only the last path segment, not the full asset path.
    assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
    // _size is the asset's byte count as AssetManager reads it.
    assertEquals(GalleryTest.readAsset(PHOTO).length, cursor.getLong(cursor.getColumnIndex("_size")));
    assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
    assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex("_data")));
  }
  
  @Test
  public void queryDescribesAMissingAssetWithoutASize()
  {
    Cursor cursor = this.resolver.query(Uri.parse(GalleryTest.PROVIDER + "Gallery130432/missing.jpg"), null, null, null, null);
    assertEquals(1, cursor.getCount());
    // A missing asset still gives one row, but the _size column is left out entirely, so
    // getColumnIndex returns -1 rather than the row holding a null.
    assertEquals(-1, cursor.getColumnIndex("_size"));
    cursor.moveToFirst();
    assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
  }
  
  @Test
  public void aMissingAssetIsNotFoundWithItsUri() throws Exception
  {
    Uri missing = Uri.parse(GalleryTest.PROVIDER + "Gallery130432/missing.jpg");
    try
    {
      this.resolver.openInputStream(missing);
      fail();
    }
    catch (FileNotFoundException e)
    {
      // The message is passed as the assertion text, so a failure shows what the provider actually
      // said.
      assertTrue(e.getMessage(), e.getMessage().contains("Unable to open " + missing));
    }
  }
  
  @Test
  public void audioItemParcelsThroughItsCreator()
  {
    Parcel parcel = Parcel.obtain();
    // The item is created from the still-empty parcel and then written into it; writeParcelable
    // records the class name before anything the item writes.
    parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
    parcel.writeInt(7);
    // Rewinding makes the reads start at the class name that writeParcelable wrote.
    parcel.setDataPosition(0);
    assertTrue(parcel.readParcelable(AudioItem.class.getClassLoader()) instanceof AudioItem);
    // It writes and reads nothing of its own, so what follows it stays in place.
    assertEquals(7, parcel.readInt());
    parcel.recycle();
  }
}
