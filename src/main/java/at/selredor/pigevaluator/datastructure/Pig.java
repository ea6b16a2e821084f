/*
 * Groups one pig id with the list of its evaluations, gives an integer average of their scores,
 * and passes both through a Parcel. The list is held by reference: getEvaluations returns it, and
 * setEvaluations and the two-argument constructor keep the caller's list, so changes on either
 * side are shared.
 */
package at.selredor.pigevaluator.datastructure;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Pig implements Parcelable {

	private int id;
	
	private ArrayList<Evaluation> evaluations;
	
	public Pig(int id) {
		this.evaluations = new ArrayList<Evaluation>();
		this.id = id;
	}
	
	public Pig(Parcel in) {
		this.evaluations = new ArrayList<Evaluation>();
		this.id = in.readInt();
		// Read after the id, mirroring the order in writeToParcel; the class loader lets the
		// parcel rebuild the list elements.
		in.readList(evaluations, Pig.class.getClassLoader());
	}
	
	public Pig(int id, ArrayList<Evaluation> evaluations) {
		this.id = id;
		this.evaluations = evaluations;
	}
	
	public int getId() {
		return this.id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getEvaluationsCount() {
		return this.evaluations.size();
	}
	
	public ArrayList<Evaluation> getEvaluations() {
		return this.evaluations;
	}
	
	public void setEvaluations(ArrayList<Evaluation> evaluations) {
		this.evaluations = evaluations;
	}
	
	public void addEvaluation(Evaluation evaluation) {
		this.evaluations.add(evaluation);
	}
	
	public Evaluation getEvaluation(int position) {
		return this.evaluations.get(position);
	}
	
	/**
	 * Integer division truncates: scores 1, 2 and 2 sum to 5, and 5 / 3 gives 1. An empty list
	 * returns 0 instead of dividing by zero.
	 */
	public int getAverageBcs() {
		int result = 0;
		
		if (this.evaluations.size() != 0) {
			for (Evaluation e : this.evaluations) {
				result += e.getBcs().getNumber();
			}
			result /= this.evaluations.size();
		}
		
		return result;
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
		dest.writeList(this.evaluations);
	}
	
	public static final Parcelable.Creator<Pig> CREATOR = new Creator<Pig>() {
		
		@Override
		public Pig[] newArray(int size) {
			return new Pig[size];
		}
		
		@Override
		public Pig createFromParcel(Parcel in) {
			return new Pig(in);
		}
	};
}
