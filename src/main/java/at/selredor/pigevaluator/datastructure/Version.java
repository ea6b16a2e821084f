/*
 * Holds a version code string with an ordered list of change descriptions; addChange appends to
 * the same list that getChanges returns.
 */
package at.selredor.pigevaluator.datastructure;

import java.util.ArrayList;

public class Version {
	
	private String code;
	private ArrayList<String> changes;
	
	public Version(String code) {
		this.code = code;
		this.changes = new ArrayList<String>();
	}
	
	public ArrayList<String> getChanges() {
		return this.changes;
	}
	
	public void addChange(String change) {
		this.changes.add(change);
	}
	
	public String getCode() {
		return this.code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
}
