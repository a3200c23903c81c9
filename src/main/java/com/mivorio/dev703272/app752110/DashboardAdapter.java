/*
 * Builds the dashboard's cards. The list of class names comes from the DashboardView, and a title
 * is read per position from a string array. Binding is handed back to the DashboardView's
 * ItemBindingUtils. A tap is forwarded to the same DashboardView, which must also be an
 * OnItemClickListener.
 */
package com.mivorio.dev703272.app752110;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivorio.dev703272.app752110.databinding.ItemBinding;

/**
 * One card per entry of activity_000_classes, titled from activity_000_titles. A tap goes to the
 * dashboard's onItemClick.
 */
public class DashboardAdapter
  extends RecyclerView.Adapter<ItemViewHolder>
{
  private final DashboardView dashboardView;
  private final String[] classNames;
  private final String[] titles;
  private final String imageRatio;
  
  public DashboardAdapter(Context context, DashboardView dashboardView, String imageRatio)
  {
    this.dashboardView = dashboardView;
    // The card count comes from this array, so activity_000_titles needs at least as many entries;
    // a shorter titles array makes onBindViewHolder index past its end.
    this.classNames = dashboardView.getClassNamesArray(context);
    this.titles = context.getResources().getStringArray(R.array.activity_000_titles);
    this.imageRatio = imageRatio;
  }
  
  public int getItemCount()
  {
    return this.classNames.length;
  }
  
  public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    final ItemViewHolder holder = new ItemViewHolder(ItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    // One listener is set per holder when it is created, not per bind. The holder is passed
    // instead of a position so the receiver can read its current position after recycling.
    holder.itemView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        ((OnItemClickListener)DashboardAdapter.this.dashboardView).onItemClick(view, holder);
      }
    });
    return holder;
  }
  
  public void onBindViewHolder(ItemViewHolder holder, int position)
  {
    // getBinding turns the holder's generic ViewDataBinding into the ItemBinding that bindItem
    // fills.
    this.dashboardView.getItemBindingUtils().bindItem(this.dashboardView.getBinding(holder.binding), position, this.titles[position], this.imageRatio);
  }
}
