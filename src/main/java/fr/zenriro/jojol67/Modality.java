/*
 * Holds one record of public fields, mostly strings plus one int, and makes it Parcelable so
 * instances can travel through Android parcels. writeToParcel and the Parcel constructor handle
 * the fields in the same fixed order, and that order is the only thing that maps bytes back to
 * fields. Adding or moving a field means changing both in the same position, or every later field
 * reads the wrong value. Only some fields have getters; the rest are read directly.
 */
package fr.zenriro.jojol67;

import android.os.Parcel;
import android.os.Parcelable;

public class Modality implements Parcelable {

	public String idAdpated;
	public String type;
	public String statusID;
	public String tweetID;
	public int numberValue;
	public String name;
	public String androidURL;
	public String url;
	public String image;
	public String pageUrl;
	public String accountId;
	public String callbackURL;

	public Modality () { }

	public int getNumberValue () { return this.numberValue; }

	public String getAndroidURL () { return this.androidURL; }

	public String getUrl () { return this.url; }

	public String getIdAdpated () { return this.idAdpated; }

	public void setIdAdpated (String idAdpated) { this.idAdpated = idAdpated; }

	public String getCallbackURL () { return this.callbackURL; }

	@Override
	public int describeContents () {
		// No file descriptors are written, so the content flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel (Parcel parcel, int flags) {
		parcel.writeString(this.idAdpated);
		parcel.writeString(this.type);
		parcel.writeString(this.statusID);
		parcel.writeString(this.tweetID);
		parcel.writeInt(this.numberValue);
		parcel.writeString(this.name);
		parcel.writeString(this.androidURL);
		parcel.writeString(this.url);
		parcel.writeString(this.image);
		parcel.writeString(this.pageUrl);
		parcel.writeString(this.accountId);
		parcel.writeString(this.callbackURL);
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator<Modality> CREATOR = new Parcelable.Creator<Modality>() {
		@Override
		public Modality createFromParcel (Parcel in) {
			return new Modality(in);
		}

		@Override
		public Modality[] newArray (int size) {
			return new Modality[size];
		}
	};

	/**
	 * Reads in the exact order writeToParcel writes, with numberValue as an int between tweetID
	 * and name.
	 */
	protected Modality (Parcel in) {
		this.idAdpated = in.readString();
		this.type = in.readString();
		this.statusID = in.readString();
		this.tweetID = in.readString();
		this.numberValue = in.readInt();
		this.name = in.readString();
		this.androidURL = in.readString();
		this.url = in.readString();
		this.image = in.readString();
		this.pageUrl = in.readString();
		this.accountId = in.readString();
		this.callbackURL = in.readString();
	}

}
