/*
 * Groups the program's shared constants: integer message codes, string keys, iBeacon detection
 * limits, a padding value and two string keys. The three iBeacon settings are not final, so any
 * code can change them at runtime and every later reader sees the new value.
 */
package fensaro.laoshan.emergencytask.util;

/**
 * 存放一些常量
 */
public class Constants {
    /**
     * The message codes run from 1 to 23 with no gaps or repeats, so code comparing them can tell
     * each apart; a new code needs an unused value such as 24.
     */
    public static final int MSG_GET_DATA_SUCCEED = 1;
    public static final int MSG_GET_DATA_FAIL = 2;
    public static final int MSG_OPEN_MODULE = 3;
    public static final int MSG_MSGNUM_CHANGE = 4;
    public static final int MSG_OPEN_RETHOME = 5;
    public static final int MSG_OPEN_SIP = 6;
    public static final int MSG_SHOW_MSGNUM = 7;
    public static final int MSG_PERMISSION_EXP = 8;
    public static final int MSG_GETMSG_FAIL = 9;
    //成功
    public static final int MESSAGE_SUCCESS = 10;

    public static final int MESSAGE_FIRST_RUN_WAIT_PAGE = 11;

    public static final int MESSAGE_GET_GPU_INFO_SUCCESS = 12;
    public static final int MSG_GET_DATA_FAIL_RETRY = 13;

    public static final int MSG_GET_HOME_DATA = 14;

    public static final int MSG_VIEWPAGER_CHANGE = 15;

    public static final int MSG_GET_CITY_FALSE = 16;

    public static final int MSG_GET_CITY_SUCCESS = 17;

    public static final int MSG_CHOOSE_SITE = 18;

    public static final int LOGIN_SUCCESS = 19;

    public static final int PASSWORD_WRONG = 20;

    public static final int USERNAME_FALSE = 21;

    public static final int MSG_START_NAVI = 22;

    public static final int MSG_TARGET_LOCATION = 23;


    /**
     * Each of these strings equals its own field name.
     */
    public static final String CityList = "CityList";
    public static final String MoreCity = "MoreCity";
    public static final String ThemeScenic = "ThemeScenic";
    public static final String MoreScenic = "MoreScenic";
    public static final String ScenicList = "ScenicList";
    public static final String SiteDetail = "SiteDetail";
    public static final String MoreTheme = "MoreTheme";


    // ibeacon 蓝牙检测 通用距离   单位是米
    public static double IBEACON_DISTENCE_LIM = 20;

    //ibeacon检测 同一条信息显示时间间隔  单位是秒
    public static long IBEACON_TIME_SAME_LIM = 30;


    // 扫描获得蓝牙包 扫描时间
    //ibeacon scanning
    public static long IBEACON_SCAN_TIME = 5000;


    /**
     * The value 78 is the number in this field's name, so a different value would leave the name
     * misleading.
     */
    public static final float VALUE_78_BOTTOM_PADDING = 78;


    public static final String SHARE_PREFERENCE_KEY = "xg_settings";


    public final static String INTENT_EMERGENCY_TASK = "intent_emergency_task";


}
