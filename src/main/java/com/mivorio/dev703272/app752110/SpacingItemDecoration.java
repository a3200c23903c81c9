/*
 * Gives every RecyclerView cell equal padding on all four sides, from a dp spacing converted to
 * pixels once at construction.
 */
package com.mivorio.dev703272.app752110;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Half the spacing on each side of every cell, so neighbouring cells stand the whole spacing apart.
 */
public class SpacingItemDecoration
  extends RecyclerView.ItemDecoration
{
  private final int halfSpacing;
  
  public SpacingItemDecoration(Context context, float dp)
  {
    // The dp value is converted to pixels, truncated, then halved with integer division: 9dp at
    // density 1.5 is 13.5, cut to 13, halved to 6.
    this.halfSpacing = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) / 2;
  }
  
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
  {
    // Edge cells also get only the half spacing against the list's border.
    outRect.set(this.halfSpacing, this.halfSpacing, this.halfSpacing, this.halfSpacing);
  }
}
