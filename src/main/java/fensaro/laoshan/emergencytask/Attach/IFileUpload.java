/*
 * Callback receiving an upload's result code and, on failure, the unsent paths.
 */
package fensaro.laoshan.emergencytask.Attach;

import java.util.ArrayList;

public interface IFileUpload {
	void OnUploadEnd(int errorCode, ArrayList<String> failedFiles);
}
