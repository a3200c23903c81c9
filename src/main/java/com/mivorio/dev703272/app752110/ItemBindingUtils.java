package com.mivorio.dev703272.app752110;

import com.mivorio.dev703272.app752110.databinding.ItemBinding;

/**
 * Fills a dashboard card.
 */
public interface ItemBindingUtils
{
  /**
   * imageRatio is width:height, such as "3:1".
   */
  void bindItem(ItemBinding binding, int position, String title, String imageRatio);
}
