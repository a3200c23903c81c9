/*
 * Fills a dashboard card with its title and a solid colour picked by position. The colour's
 * intrinsic size is set from the width:height ratio string, so the image view sizes the card in
 * that proportion.
 */
package com.mivorio.dev703272.app752110;

import android.graphics.drawable.ColorDrawable;

import com.mivorio.dev703272.app752110.databinding.ItemBinding;

/**
 * The cards have no pictures: each shows a colour of its own, sized to the image ratio so that
 * the AspectRatioImageView keeps it.
 */
public class ItemBindingUtilsImpl
  implements ItemBindingUtils
{
  /**
   * Five colours are used in turn.
   */
  private static final int[] CARD_COLORS = { 0xFF3949AB, 0xFF00897B, 0xFFD81B60, 0xFFFB8C00, 0xFF6D4C41 };
  
  public void bindItem(ItemBinding binding, int position, String title, String imageRatio)
  {
    // "3:1" gives width 3 and height 1. Both sides must parse as integers, or parseInt throws.
    String[] sides = imageRatio.split(":");
    final int width = Integer.parseInt(sides[0]);
    final int height = Integer.parseInt(sides[1]);
    binding.itemTitle.setText(title);
    // The position wraps through the colours: position 7 gives 7 % 5 = 2, the third colour.
    binding.itemImage.setImageDrawable(new ColorDrawable(CARD_COLORS[position % CARD_COLORS.length])
    {
      public int getIntrinsicWidth()
      {
        return width;
      }
      
      public int getIntrinsicHeight()
      {
        return height;
      }
    });
  }
}
