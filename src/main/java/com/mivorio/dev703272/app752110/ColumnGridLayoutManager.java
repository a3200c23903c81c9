/*
 * Grid layout manager that, on adaptive layouts, raises the span count so that columns stay about
 * as wide as the requested count would make them on the full screen. setSpanCount keeps the
 * requested count in a field. The computed count is applied through the superclass when the
 * RecyclerView attaches, or after its first layout if its width is still zero. The view is held
 * weakly between attach and detach.
 */
package com.mivorio.dev703272.app752110;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager
  extends GridLayoutManager
{
  protected int spanCount;
  /**
   * Weak, so the manager doesn't keep the view reachable; it is cleared on detach.
   */
  protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
  
  public ColumnGridLayoutManager(Context context, int spanCount)
  {
    super(context, spanCount);
  }
  
  /**
   * Returns the requested count unchanged when no view is attached, the view is not laid out yet,
   * or the layout isn't adaptive.
   */
  protected final int computeSpanCount(int requestedSpanCount)
  {
    RecyclerView recyclerView = this.recyclerViewRef.get();
    if (recyclerView == null) {
      return requestedSpanCount;
    }
    if (recyclerView.getWidth() == 0)
    {
      // Recompute once the view has been laid out
      recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnLayoutListener(recyclerView));
      return requestedSpanCount;
    }
    Context context = recyclerView.getContext();
    if (ScreenUtils.isAdaptiveLayout(context))
    {
      int width = recyclerView.getWidth();
      // The target width is the screen width split into the requested columns, so the count must
      // be positive. For example, a 1080 px screen and 4 columns give 270; for a 1600 px view, 4,
      // 5 and 6 columns differ by 130, 50 and 4, and 7 differs by 42, which is worse than the
      // previous try, so 6 is returned.
      int targetColumnWidth = ScreenUtils.getScreenWidth(context) / requestedSpanCount;
      int step = 0;
      int bestDifference = Integer.MAX_VALUE;
      int bestSpanCount = requestedSpanCount;
      int previousDifference = Integer.MAX_VALUE;
      // Pick the span count whose column width is closest to the target width
      while (step < 9)
      {
        // Only the requested count and up to eight more are tried.
        int candidate = requestedSpanCount + step;
        int difference = Math.abs(width / candidate - targetColumnWidth);
        if (difference < bestDifference)
        {
          bestSpanCount = candidate;
          bestDifference = difference;
        }
        else if (difference > previousDifference)
        {
          return bestSpanCount;
        }
        step++;
        previousDifference = difference;
      }
      return bestSpanCount;
    }
    return requestedSpanCount;
  }
  
  public void onAttachedToWindow(RecyclerView recyclerView)
  {
    super.onAttachedToWindow(recyclerView);
    // The reference is set before computing, since computeSpanCount reads it.
    this.recyclerViewRef = new WeakReference<>(recyclerView);
    super.setSpanCount(computeSpanCount(this.spanCount));
  }
  
  public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler)
  {
    super.onDetachedFromWindow(recyclerView, recycler);
    // Cleared so that a later computation returns the requested count and the detached view is no
    // longer referenced.
    this.recyclerViewRef = new WeakReference<>(null);
  }
  
  public void setSpanCount(int spanCount)
  {
    super.setSpanCount(spanCount);
    // Stored so that later recomputations start from the requested count; computed counts go to
    // super.setSpanCount and are not stored.
    this.spanCount = spanCount;
  }
  
  protected final class ColumnLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener
  {
    private RecyclerView recyclerView;
    
    public ColumnLayoutListener(RecyclerView recyclerView)
    {
      this.recyclerView = recyclerView;
    }
    
    public final void onGlobalLayout()
    {
      // The listener removes itself first so that it runs once per registration; the removal
      // method was renamed in API 16.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      } else {
        this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
      ColumnGridLayoutManager.super.setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.spanCount));
    }
  }
}
