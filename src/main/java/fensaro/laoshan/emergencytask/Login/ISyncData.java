/*
 * Callback that SyncDataThread.run calls once, on its worker thread, with the result.
 */
package fensaro.laoshan.emergencytask.Login;

public interface ISyncData {
	void SyncEnd(boolean isSucceed);
}
