/*
 * Sets up the shared card grid of every dashboard screen. A subclass supplies the column count,
 * the spacing size and the adapter through three hooks, and onCreate applies them to the recycler
 * in that order.
 */
package com.mivorio.dev703272.app752110;

import android.os.Bundle;

/**
 * A screen of cards: its recycler gets a column grid, the spacing and the adapter that the
 * dashboard's hooks give.
 */
public abstract class DashboardActivity
  extends MivorioActivity
{
  protected abstract DashboardAdapter createAdapter();
  
  protected abstract float getDecorationSize();
  
  protected abstract int getLayoutColumns();
  
  protected void onCreate(Bundle savedInstanceState)
  {
    // The base onCreate has already run setContentView, so R.id.recycler can be found only after
    // this call.
    super.onCreate(savedInstanceState);
    DetachingRecyclerView recyclerView = (DetachingRecyclerView)findViewById(R.id.recycler);
    recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, getLayoutColumns()));
    recyclerView.addItemDecoration(new SpacingItemDecoration(this, getDecorationSize()));
    // The adapter is set last, after the layout manager and decoration, so the first layout pass
    // already uses both.
    recyclerView.setAdapter(createAdapter());
  }
}
