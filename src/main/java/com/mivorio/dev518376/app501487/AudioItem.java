/*
 * A Parcelable audio item with no fields: writeToParcel writes nothing and CREATOR reads nothing
 * back, returning a new empty item, so an unparcelled item is never the instance that was written.
 */
package com.mivorio.dev518376.app501487;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio item that the audio service reports in its broadcasts.
 */
public class AudioItem implements Parcelable {
	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		public AudioItem createFromParcel(Parcel in) {
			return new AudioItem();
		}

		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
