/*
 * Builds ACTION_VIEW intents that open a local file with a fixed MIME type for each kind of
 * document. Every public getter passes its type to one shared builder, and the suffix test lets
 * callers pick which getter to use.
 */
package fensaro.laoshan.emergencytask.Net;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Intents that open a local file in a viewer for its type, and the file-ending check that picks
 * the type.
 */
public class OpenFileIntent {

	/**
	 * The suffix match is case-sensitive, so "a.JPG" fails against ".jpg". An empty array gives
	 * false.
	 */
	public static boolean checkEndsWithInStringArray(String fileName, String[] fileEndings) {
		for (String ending : fileEndings) {
			if (fileName.endsWith(ending)) {
				return true;
			}
		}
		return false;
	}

	private static Intent getFileIntent(File file, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK lets the intent be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}

	public static Intent getImageFileIntent(File file) {
		return getFileIntent(file, "image/*");
	}

	public static Intent getHtmlFileIntent(File file) {
		return getFileIntent(file, "text/html");
	}

	public static Intent getApkFileIntent(File file) {
		return getFileIntent(file, "application/vnd.android.package-archive");
	}

	public static Intent getVideoFileIntent(File file) {
		return getFileIntent(file, "video/*");
	}

	public static Intent getTextFileIntent(File file) {
		return getFileIntent(file, "text/plain");
	}

	public static Intent getPdfFileIntent(File file) {
		return getFileIntent(file, "application/pdf");
	}

	public static Intent getWordFileIntent(File file) {
		return getFileIntent(file, "application/msword");
	}

	public static Intent getExcelFileIntent(File file) {
		return getFileIntent(file, "application/vnd.ms-excel");
	}

	public static Intent getPPTFileIntent(File file) {
		return getFileIntent(file, "application/vnd.ms-powerpoint");
	}
}
