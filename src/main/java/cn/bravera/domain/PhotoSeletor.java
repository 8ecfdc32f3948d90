/*
 * A selectable photo that can be passed between Android components as a Parcelable: writeToParcel
 * flattens its four strings and check flag, and CREATOR rebuilds the object through the Parcel
 * constructor.
 */
package cn.bravera.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoSeletor implements Parcelable {

	public String PhotoName;
	public String PhotoID;
	public String Photobig;
	public String Photourl;
	public boolean isCheck = false;
	
	
	public PhotoSeletor(){
		
	}
	
public static final Parcelable.Creator<PhotoSeletor> CREATOR
	= new Parcelable.Creator<PhotoSeletor>() {
		public PhotoSeletor createFromParcel(Parcel in) {
			return new PhotoSeletor(in);
		}

		public PhotoSeletor[] newArray(int size) {
			return new PhotoSeletor[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads in exactly this order: PhotoID, PhotoName, Photobig,
		// Photourl, then the flag; swapping two writes swaps those fields on the other side.
		dest.writeString(PhotoID);
		dest.writeString(PhotoName);
		dest.writeString(Photobig);
		dest.writeString(Photourl);
		// The boolean travels as an int, 1 for true and 0 for false, and only 1 reads back as
		// true.
		dest.writeInt(isCheck == true ? 1 : 0);
	}

	
	
	public PhotoSeletor(Parcel in){
		PhotoID = in.readString();
		PhotoName = in.readString();
		Photobig = in.readString();
		Photourl = in.readString();
		isCheck = in.readInt() == 1 ? true : false;
	}

}
