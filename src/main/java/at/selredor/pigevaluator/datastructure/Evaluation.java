package at.selredor.pigevaluator.datastructure;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One BCS evaluation of a pig, with its date and note. It is Parcelable, because a Pig carries its
 * evaluations in intents and saved state.
 */
public class Evaluation implements Parcelable {

	private int id;

	private int pigId;

	private Bcs bcs;

	private Date date;

	private String note;

	public Evaluation(int id, int pigId, Bcs bcs, Date date, String note) {
		this.id = id;
		this.pigId = pigId;
		this.bcs = bcs;
		this.date = date;
		this.note = note;
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them. Change both together.
	 */
	public Evaluation(Parcel in) {
		this.id = in.readInt();
		this.pigId = in.readInt();
		this.bcs = new Bcs(in);
		this.date = new Date(in.readLong());
		this.note = in.readString();
	}

	public int getId() {
		return this.id;
	}

	public int getPigId() {
		return this.pigId;
	}

	public Bcs getBcs() {
		return this.bcs;
	}

	public Date getDate() {
		return this.date;
	}

	public String getNote() {
		return this.note;
	}

	/**
	 * The date as shown in the lists, the details and the PDF, for example "24.12.2016 08:05".
	 */
	public String getDateString() {
		return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY).format(this.date);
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
		dest.writeInt(this.id);
		dest.writeInt(this.pigId);
		this.bcs.writeToParcel(dest, flags);
		dest.writeLong(this.date.getTime());
		dest.writeString(this.note);
	}

	public static final Parcelable.Creator<Evaluation> CREATOR = new Creator<Evaluation>() {

		@Override
		public Evaluation[] newArray(int size) {
			return new Evaluation[size];
		}

		@Override
		public Evaluation createFromParcel(Parcel in) {
			return new Evaluation(in);
		}
	};
}
