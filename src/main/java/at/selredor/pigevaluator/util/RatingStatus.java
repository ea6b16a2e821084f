package at.selredor.pigevaluator.util;

/**
 * Enum for handling the rating status
 */
public enum RatingStatus {
	/**
	 * WILL_NEVER_RATE is kept apart from UNKNOWN, so a declined rating differs from no answer yet.
	 */
	UNKNOWN, RATED, WILL_NEVER_RATE
}
