/*
 * DashboardAdapter calls all three of these methods while it builds and binds cards: the class
 * list, the card filler, and the cast to ItemBinding.
 */
package com.mivorio.dev703272.app752110;

import android.content.Context;
import android.databinding.ViewDataBinding;

import com.mivorio.dev703272.app752110.databinding.ItemBinding;

/**
 * What a DashboardAdapter asks of its dashboard.
 */
public interface DashboardView
{
  String[] getClassNamesArray(Context context);
  
  ItemBindingUtils getItemBindingUtils();
  
  ItemBinding getBinding(ViewDataBinding binding);
}
