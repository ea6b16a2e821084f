/*
 * Holds one score number together with a display text and a drawable id looked up from resources,
 * and carries it between components as a Parcelable. createBcs is the usual way to build one. The
 * parcel constructor and writeToParcel must keep the same field order.
 */
package at.selredor.pigevaluator.datastructure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import at.selredor.pigevaluator.R;

public class Bcs implements Parcelable {

	private int number;
	
	private String text;
	
	private int image;
	
	/**
	 * Numbers 1 to 5 get their matching text and image. Any other number keeps the number but
	 * leaves text null and image 0, so toString then shows "null" as the text.
	 */
	public static Bcs createBcs(Context c, int n) {
		Bcs bcs = new Bcs();
		bcs.number = n;
		
		switch (n) {
		case 1:
			bcs.text = c.getString(R.string.bcs_1);
			bcs.image = R.drawable.bcs_1;
			break;
		case 2:
			bcs.text = c.getString(R.string.bcs_2);
			bcs.image = R.drawable.bcs_2;
			break;
		case 3:
			bcs.text = c.getString(R.string.bcs_3);
			bcs.image = R.drawable.bcs_3;
			break;
		case 4:
			bcs.text = c.getString(R.string.bcs_4);
			bcs.image = R.drawable.bcs_4;
			break;
		case 5:
			bcs.text = c.getString(R.string.bcs_5);
			bcs.image = R.drawable.bcs_5;
			break;

		default:
			break;
		}
		
		return bcs;
	}
	
	public Bcs() {}
	
	/**
	 * Reads number, text and image in the same order that writeToParcel writes them; changing one
	 * order without the other shifts the fields.
	 */
	public Bcs(Parcel in) {
		this.number = in.readInt();
		this.text = in.readString();
		this.image = in.readInt();
	}
	
	public String getText() {
		return this.text;
	}
	
	public Bitmap getImage(Context c) {
        // Decodes a new bitmap from the stored drawable id on every call.
        return BitmapFactory.decodeResource(c.getResources(), this.image);
	}
	
	public int getNumber() {
		return this.number;
	}
		
	@Override
	public String toString() {
		return "BCS " + this.number + ": " + this.text;
	}

	/**************************************************/
	/****************** PARCELABLE ********************/
	/**************************************************/
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.number);
		dest.writeString(this.text);
		dest.writeInt(this.image);
	}
	
	public static final Parcelable.Creator<Bcs> CREATOR = new Creator<Bcs>() {
		
		@Override
		public Bcs[] newArray(int size) {
			return new Bcs[size];
		}
		
		@Override
		public Bcs createFromParcel(Parcel in) {
			return new Bcs(in);
		}
	};
}
