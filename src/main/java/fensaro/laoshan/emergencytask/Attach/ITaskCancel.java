/*
 * Callback receiving the result code when a task cancellation ends.
 */
package fensaro.laoshan.emergencytask.Attach;

public interface ITaskCancel {
	void OnCancelEnd(int errorCode);
}
