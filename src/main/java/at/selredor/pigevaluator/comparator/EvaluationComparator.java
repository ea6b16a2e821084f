package at.selredor.pigevaluator.comparator;

import at.selredor.pigevaluator.adapter.EvaluationListAdapter;
import at.selredor.pigevaluator.datastructure.Evaluation;

import java.util.Comparator;
import java.util.Date;

/**
 * TYPE_BCS sorts by BCS number in ascending order, and TYPE_DATE sorts by date. Any other type
 * treats every pair as equal.
 */
public class EvaluationComparator implements Comparator<Evaluation> {

	private int type;
	
	public EvaluationComparator(int type) {
		this.type = type;
	}
	
	@Override
	public int compare(Evaluation e1, Evaluation e2) {
		
		int i = 0;
		
		if (type == EvaluationListAdapter.TYPE_BCS) {
			int n1 = e1.getBcs().getNumber();
			int n2 = e2.getBcs().getNumber();
			
			if(n1 != n2) {
				if (n1 > n2) {
					i = 1;
				} else if (n1 < n2) {
					i = -1;
				} 
			}
		} else if(type == EvaluationListAdapter.TYPE_DATE) {
			Date d1 = e1.getDate();
			Date d2 = e2.getDate();
			
			// The arguments are swapped so that later dates sort first.
			i = d2.compareTo(d1);
		}
		
		return i;
	}
}
