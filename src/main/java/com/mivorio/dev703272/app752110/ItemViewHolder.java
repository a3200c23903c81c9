/*
 * Keeps the generic data binding beside the root view it wraps, for DashboardView.getBinding to
 * turn into a card binding.
 */
package com.mivorio.dev703272.app752110;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

public class ItemViewHolder
  extends RecyclerView.ViewHolder
{
  public final ViewDataBinding binding;
  
  public ItemViewHolder(ViewDataBinding binding)
  {
    super(binding.getRoot());
    this.binding = binding;
  }
}
