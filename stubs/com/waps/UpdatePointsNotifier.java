package com.waps;

/**
 * Stand-in for the Waps points SDK's callback: the balance, or why it could not be had.
 */
public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int points);

	void getUpdatePointsFailed(String error);
}
