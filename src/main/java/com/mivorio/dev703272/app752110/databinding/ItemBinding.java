/*
 * Wraps an inflated dashboard card and looks up its root card, image and title once, so that
 * adapters reach them through fields. inflate is the only way to build one, and it passes the
 * attach flag straight to LayoutInflater.
 */
package com.mivorio.dev703272.app752110.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivorio.dev703272.app752110.R;

/**
 * The binding of layout item.xml (a dashboard card), written by hand: no data binding compiler
 * runs in this build.
 */
public class ItemBinding
  extends ViewDataBinding
{
  public final CardView itemRoot;
  public final ImageView itemImage;
  public final TextView itemTitle;
  
  private ItemBinding(View root)
  {
    super(root);
    // findViewById gives null if the layout lacks an id, and each cast holds only while item.xml
    // keeps these view types.
    this.itemRoot = (CardView)root.findViewById(R.id.item_root);
    this.itemImage = (ImageView)root.findViewById(R.id.item_image);
    this.itemTitle = (TextView)root.findViewById(R.id.item_title);
  }
  
  public static ItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent)
  {
    return new ItemBinding(inflater.inflate(R.layout.item, parent, attachToParent));
  }
}
