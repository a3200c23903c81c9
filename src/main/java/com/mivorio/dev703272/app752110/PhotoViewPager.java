/*
 * A plain ViewPager with one public View field that the photo viewers reset.
 */
package com.mivorio.dev703272.app752110;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo viewers' pager; they clear currentView whenever a page is selected.
 */
public class PhotoViewPager
  extends ViewPager
{
  /**
   * Public and written directly; Gallery130732_Content sets it to null on every page selection.
   */
  public View currentView;
  
  public PhotoViewPager(Context context)
  {
    super(context);
  }
  
  public PhotoViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
}
