/*
 * RecyclerView that lets go of its adapter whenever it leaves the window.
 */
package com.mivorio.dev703272.app752110;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView
  extends RecyclerView
{
  public DetachingRecyclerView(Context context)
  {
    super(context);
  }
  
  public DetachingRecyclerView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    // Passing true recycles the existing item views while the adapter is removed.
    swapAdapter(null, true);
  }
}
