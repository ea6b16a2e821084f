/*
 * Supplies a title per position and links to a TitleFlowIndicator.
 */
package at.selredor.pigevaluator.ui;

public interface TitleProvider {
	public String getTitle(int position);
	public void setIndicator(TitleFlowIndicator indicator);
}
