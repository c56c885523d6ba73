/*
 * String keys for the fields of one ecology record held as a HashMap row. EcologyListViewAdapter
 * reads six of them to fill each list row.
 */
package fensaro.laoshan.emergencytask.EcologyResources.util;

public class EcologyConstant {

	public static final String KEY_ID = "fid";
	public static final String KEY_NAME = "fname";
	public static final String KEY_TYPE = "ftype";
	public static final String KEY_CLASSES = "fclasses";
	public static final String KEY_FORDER = "forder";
	public static final String KEY_FAMILY = "ffamily";
	public static final String KEY_FGENUS = "fgenus";
	public static final String KEY_TAG = "ftag";
	public static final String KEY_FPROTECTLEVEL = "fprotectlevel";
	/**
	 * The value under this key is the thumbnail URL that the adapter hands to ImageLoader.
	 */
	public static final String KEY_THUMB_URL = "thumb_url";
	
	public static final String KEY_ALIASNAME = "faliasname";
	public static final String KEY_FLATINNAME = "flatinname";
	
}
