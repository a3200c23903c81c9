/*
 * One callback, given the tapped photo's position in the grid.
 */
package com.mivorio.dev703272.app752110;

/**
 * Told of a tap on a photo of a gallery grid.
 */
public interface ItemClickListener
{
  void openPhotoDetail(int position);
}
