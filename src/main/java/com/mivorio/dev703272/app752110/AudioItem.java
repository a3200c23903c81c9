/*
 * Carries no data through a Parcel: nothing is written, and the creator returns a new empty
 * instance without reading the parcel.
 */
package com.mivorio.dev703272.app752110;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem
  implements Parcelable
{
  public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>()
  {
    public final AudioItem createFromParcel(Parcel parcel)
    {
      return new AudioItem();
    }
    
    public final AudioItem[] newArray(int size)
    {
      return new AudioItem[size];
    }
  };
  
  /**
   * Private, so instances come only from CREATOR.
   */
  private AudioItem() {}
  
  public final int describeContents()
  {
    return 0;
  }
  
  public final void writeToParcel(Parcel parcel, int flags) {}
}
