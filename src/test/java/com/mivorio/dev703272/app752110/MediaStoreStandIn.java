/*
 * A ContentProvider registered under the media store authority for tests; it keeps inserted file
 * paths in a list. install registers a new instance, replacing any earlier one, and returns it so
 * tests can read or seed paths. query answers a lookup by path with that path's id, and insert
 * appends a path and returns a URI ending in its id. The app's copy step uses this pair to find or
 * add a row.
 */
package com.mivorio.dev703272.app752110;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's media store in tests: Robolectric's own refuses the _data column
 * that the app's MediaStore code writes. Rows are file paths; a row's id is its place plus one.
 */
public class MediaStoreStandIn
  extends ContentProvider
{
  final List<String> paths = new ArrayList<String>();
  
  static MediaStoreStandIn install()
  {
    MediaStoreStandIn mediaStore = new MediaStoreStandIn();
    ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
    return mediaStore;
  }
  
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID });
    // Only selectionArgs[0] is read, as the path; the selection text is ignored. A path listed
    // twice answers with its first id.
    if (this.paths.contains(selectionArgs[0])) {
      cursor.addRow(new Object[] { this.paths.indexOf(selectionArgs[0]) + 1 });
    }
    return cursor;
  }
  
  public Uri insert(Uri uri, ContentValues values)
  {
    this.paths.add(values.getAsString(MediaStore.Images.Media.DATA));
    // The list size after adding is the new id, so the first insert returns a URI ending in /1.
    return ContentUris.withAppendedId(uri, this.paths.size());
  }
  
  public boolean onCreate()
  {
    return true;
  }
  
  public String getType(Uri uri)
  {
    return null;
  }
  
  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    return 0;
  }
  
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
  {
    return 0;
  }
}
