/*
 * Content provider that serves files from the app's assets by URI path and reports every file as
 * image/jpeg. The asset manager is fetched in onCreate. Both open methods and query strip the
 * leading slash from the path and ask the asset manager for a file descriptor, so only assets it
 * can open that way are served. Writes are refused by returning 0 or null.
 */
package com.mivorio.dev703272.app752110;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider
  extends ContentProvider
{
  private AssetManager assetManager;
  
  /**
   * Message for FileNotFoundException, formatted with the URI through the application's string
   * resource.
   */
  private static String buildErrorMessage(Uri uri)
  {
    return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
  }
  
  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    return 0;
  }
  
  public String getType(Uri uri)
  {
    return "image/jpeg";
  }
  
  public Uri insert(Uri uri, ContentValues values)
  {
    return null;
  }
  
  public boolean onCreate()
  {
    this.assetManager = getContext().getAssets();
    return true;
  }
  
  public AssetFileDescriptor openAssetFile(Uri uri, String mode)
    throws FileNotFoundException
  {
    // Drops the leading slash: a path of /img/a.jpg becomes img/a.jpg.
    String path = uri.getPath().substring(1);
    if (path == null) {
      throw new FileNotFoundException(buildErrorMessage(uri));
    }
    try
    {
      // openFd needs an uncompressed asset; a compressed one throws IOException, which surfaces as
      // FileNotFoundException.
      return this.assetManager.openFd(path);
    }
    catch (IOException e)
    {
      throw new FileNotFoundException(buildErrorMessage(uri));
    }
  }
  
  public ParcelFileDescriptor openFile(Uri uri, String mode)
  {
    // Only the asset-descriptor methods serve content; this always returns null.
    return null;
  }
  
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
    throws FileNotFoundException
  {
    // Same lookup as openAssetFile; the MIME filter and the options are not checked.
    String path = uri.getPath().substring(1);
    if (path == null) {
      throw new FileNotFoundException(buildErrorMessage(uri));
    }
    try
    {
      return this.assetManager.openFd(path);
    }
    catch (IOException e)
    {
      throw new FileNotFoundException(buildErrorMessage(uri));
    }
  }
  
  /**
   * Projection, selection and sort order are ignored, and the cursor always has exactly one row.
   */
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    String path = uri.getPath().substring(1);
    long length = 0L;
    if (path != null)
    {
      try
      {
        AssetFileDescriptor descriptor = this.assetManager.openFd(path);
        if (descriptor != null)
        {
          // The descriptor is opened only to read its length and is closed right away.
          length = descriptor.getLength();
          try
          {
            descriptor.close();
          }
          catch (IOException e)
          {
            // the length is already known
          }
        }
      }
      catch (IOException e)
      {
        // unreadable asset: size stays unknown
        length = 0L;
      }
    }
    String[] columns;
    Object[] row;
    MatrixCursor cursor;
    // When the size is unknown or zero, the _size column is left out rather than reported as 0.
    if (length == 0L)
    {
      columns = new String[3];
      columns[0] = "_display_name";
      columns[1] = "mime_type";
      columns[2] = "_data";
      cursor = new MatrixCursor(columns);
      row = new Object[3];
      row[0] = uri.getLastPathSegment();
      row[1] = "image/jpeg";
      row[2] = uri.getLastPathSegment();
      cursor.addRow(row);
      return cursor;
    }
    columns = new String[4];
    columns[0] = "_display_name";
    columns[1] = "_size";
    columns[2] = "mime_type";
    columns[3] = "_data";
    cursor = new MatrixCursor(columns);
    row = new Object[4];
    row[0] = uri.getLastPathSegment();
    row[1] = length;
    row[2] = "image/jpeg";
    // _data holds the last path segment, not a file system path.
    row[3] = uri.getLastPathSegment();
    cursor.addRow(row);
    return cursor;
  }
  
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
  {
    return 0;
  }
}
