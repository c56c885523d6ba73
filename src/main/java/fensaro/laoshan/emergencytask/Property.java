/*
 * Static, process-wide holder for the logged-in session: user and staff identity, server resource
 * address, watch-track interval and screen size. Reset blanks the session fields and the basic
 * data versions; both receivers treat an empty UserId as logged out.
 */
package fensaro.laoshan.emergencytask;

import android.content.Context;

import fensaro.laoshan.emergencytask.Login.BasicDataVersion;

public class Property {

    public static String   SessionId;                       	/*登陆系统返回session Id*/
    /*登陆系统类*/
    public static String   UserName;
    public static String   BeginWatchResult;
    public static int      EndWatchResult          ;
    public static String   UserId                  ;		/*登陆的用户id*/
    public static long     StaffId                 ;       	/*登陆的职工Id*/
    public static String   StaffName                ;      	/*登陆的职工名称*/
    /**
     * In seconds; both receivers' createAlarm multiply it by 1000 to get the alarm interval.
     */
    public static int      WatchTrackInterval      ;
    public static String   ResourceAddr            ;            	/*登陆用户返回资源的服务器地址*/
    public static String   AllowStartTime          ;           	/*允许开工时间*/
    public static int      BaiduScanSpan;

    public static int       screenwidth;
    public static int       screenheight;

	/**
	 * The context argument is not read. AllowStartTime, BaiduScanSpan and the screen size keep
	 * their values.
	 */
	public static void Reset(Context context) {
		SessionId = "";
		UserName = "";
		BeginWatchResult = "";
		EndWatchResult = 0;
		UserId = "";
		StaffId = 0;
		StaffName = "";
		WatchTrackInterval = 0;
		ResourceAddr = "";
		BasicDataVersion.ResetVersions();
	}
}
