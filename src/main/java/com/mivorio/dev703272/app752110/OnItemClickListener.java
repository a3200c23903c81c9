/*
 * One callback for a tapped dashboard card, given the tapped view and its holder.
 */
package com.mivorio.dev703272.app752110;

import android.view.View;

/**
 * Told of a tap on a dashboard card.
 */
public interface OnItemClickListener
{
  void onItemClick(View view, ItemViewHolder itemViewHolder);
}
