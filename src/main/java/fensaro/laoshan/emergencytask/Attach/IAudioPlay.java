/*
 * Callback that receives a request to play the voice file at filePath.
 */
package fensaro.laoshan.emergencytask.Attach;

public interface IAudioPlay {
	void OnPlayVoice(String filePath);
}
