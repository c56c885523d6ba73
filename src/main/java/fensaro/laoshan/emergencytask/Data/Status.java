/*
 * Integer state codes, from 0 to 4, held by the fields of StatusManager.
 */
package fensaro.laoshan.emergencytask.Data;

public class Status{
	public static final int init = 0;
	public static final int reading = 1;
	public static final int ready = 2;
	public static final int error = 3;
	public static final int outofdate = 4;
}
