package fensaro.laoshan.emergencytask.Patrol.util;

/**
 * Receives each location fix from Location.
 */
public interface DataFeedbackListener {
	void onReceiver(double longitude, double latitude);
}
