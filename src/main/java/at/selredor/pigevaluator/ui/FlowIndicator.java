/*
 * Indicator attached to a ViewFlow, told of view switches and scroll offsets.
 */
package at.selredor.pigevaluator.ui;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	public void setViewFlow(ViewFlow view);
	public void onScrolled (int h, int v, int oldh, int oldv);
}
