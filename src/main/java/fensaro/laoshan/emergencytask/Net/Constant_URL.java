/*
 * Holds the server addresses, relative service paths and numeric status codes used by the
 * networking classes. Paths come from two families, Scenic_host .svc services and msapi/v1.0
 * services. None of them starts with a slash, so each can be appended to a base address. The
 * status codes are the values WCFServiceMananger.CreatErrorMsg writes into the "code" field of its
 * error JSON.
 */
package fensaro.laoshan.emergencytask.Net;

public class Constant_URL {

	/**
	 * Ends with a slash while every relative path below starts without one, so plain concatenation
	 * gives a well-formed URL; the field is not final, so any code can repoint it at runtime.
	 */
	public static String Base_Url = "http://203.0.113.22:8090/";
	/**
	 * Has no trailing slash, so a path appended to it must supply its own leading slash.
	 */
	public static String Base_Upload_Url = "http://203.0.113.22:8093";
	
	//获取文件下载地址
	static public String GET_CONFIG = "Scenic_host/KeepWatchApp.svc/GetConfig?key=TransferService_WebSite";
	//文件下载接口
	static public String DOWNLOAD_FILE = "Scenic_host/TransferService.svc/GetResources?associationID=";
	
	static public String TASKFEEDBACK = "Scenic_host/ContingencyConfig.svc/REST/TaskFeedback";
	
	/**
	 * The msapi paths carry no query string of their own; whatever parameters they need are not
	 * encoded here.
	 */
	static public String TASKS_LIST = "msapi/v1.0/ContingencyService/Contingency/GetTaskList";
	//登陆接口
	static public String LOGIN = "msapi/v1.0/ITourService/Account/Login";
	/**
	 * Ends in "userId=", so the caller appends the user id directly; UNEXECUTETASK below follows
	 * the same pattern.
	 */
	static public String EXECUTETASK = "Scenic_host/ContingencyConfig.svc/rest/GetExecutedTaskByUserId?userId=";
	static public String UNEXECUTETASK = "Scenic_host/ContingencyConfig.svc/rest/GetUnExecuteTaskByUserId?userId=";
	/**
	 * The patrol and event paths that follow end either in a complete method name, used as is, or
	 * in "?" or "=", which need a query or value appended; the three event-list constants share
	 * one identical path, so those lists can differ only by the appended query.
	 */
	static public String STOP_PATROL = "Scenic_host/KeepWatchApp.svc/EndWatch";
    //开始巡查
    static public String START_PATROL = "Scenic_host/KeepWatchApp.svc/BeginWatch";
    //获取巡查任务列表
    static public String TASK_LIST = "Scenic_host/KeepWatchApp.svc/GetWatchTaskList?userId=";
    //获取巡查轨迹间隔
    static public String KEEPWATCH_TRACKINTERVAL = "Scenic_host/KeepWatchApp.svc/GetConfig?key=KeepWatchTrackInterval";
    //提交多条巡查轨迹
    static public String PATROL_TRACKS = "Scenic_host/KeepWatchApp.svc/AddWatchTracks";
    //提交当前巡查轨迹
    static public String PATROL_TRACK = "Scenic_host/KeepWatchApp.svc/AddWatchTrack";
    //添加巡查点
    static public String ADD_WATCHTRACK_POINT = "Scenic_host/KeepWatchConfig.svc/rest/InsertPointForRest";
    //完成巡查点任务
    static public String COMPLETE_WATCH_POIONT = "Scenic_host/KeepWatchApp.svc/CompleteWatchPoint";
    //事件详情
    static public String EVENT_DETAIL = "Scenic_host/KeepWatchApp.svc/GetEvent?";
    //事件列表
    static public String EVENT_LIST = "Scenic_host/KeepWatchApp.svc/GetEvents?";
    //处理中事件列表
    static public String EVENT_PROCESS_LIST = "Scenic_host/KeepWatchApp.svc/GetEvents?";
    //未处理事件列表
    static public String EVENT_UNTREATED_LIST = "Scenic_host/KeepWatchApp.svc/GetEvents?";
    //事件上报保存事件
    static public String EVENT_REPORT = "Scenic_host/KeepWatchApp.svc/ReportEvent";
    //事件处置保存事件
    static public String DISPOSAL_REPORT = "Scenic_host/KeepWatchApp.svc/ReportResult";
    //文件上传
    static public String UPLOAD_FILE = "Scenic_host/TransferService.svc/UploadFile?fileInfo=";
    //上传音频文件
    static public String UPLOAD_FILE_MP3 = "Scenic_host/TransferService.svc/UploadBroadcastMp3?fileInfo=";
    //事件分类类别
    static public String EVENT_TYPE = "Scenic_host/KeepWatchApp.svc/GetConfigList?key=SRLS_SYS_KEEPWATCH_EVENTTYPE";
    //事件等级
    static public String EVENT_LEVEL = "Scenic_host/KeepWatchApp.svc/GetConfigList?key=SRLS_SYS_KEEPWATCH_EVENT_LEVEL";
    //获取应急事件等级
    static public String TASKS_LEVEL = "msapi/v1.0/ITourService/ConfigCenter/GetAllConfig?subsystemKey=SubSystem.Contingency.EventLevel";
    // 获取雨量上报区域列表
    static public String RAIN_GET_LOCATION = "msapi/v1.0/ITourService/ConfigCenter/GetAllConfig?subsystemKey=SubSystem.Weather.ReportArea";
    //上传雨量数据
    static public String RAIN_Fill_SAVE = "msapi/v1.0/WeatherService/tb_rainfall/AddItem";
    
    static public String TASKS_DETAIL = "msapi/v1.0/ContingencyService/Contingency/GetTaskDetail";
    static public String EVENTS_LIST = "msapi/v1.0/ContingencyService/Contingency/GetEventList";
    static public String EVENTS_DETAIL = "msapi/v1.0/ContingencyService/Contingency/GetEventDetail";
    
    /**
     * Config lookups fix their subsystemKey inside the path, so each constant fetches one config
     * group and needs nothing appended.
     */
    static public String TASKS_TYPE = "msapi/v1.0/ITourService/ConfigCenter/GetAllConfig?subsystemKey=SubSystem.Contingency.EventType";
    static public String EVENT_ADD = "msapi/v1.0/ContingencyService/Contingency/AddEvent";
    static public String COMMIT_TASK = "msapi/v1.0/ContingencyService/Contingency/UpdateTask";	
	    
	/**
	 * NORMAL is zero, outside both error ranges below, so it cannot collide with an error code.
	 */
	public static final int NORMAL = 0;
	
	public static final int EXCEPTION = 911;
	
	/**
	 * CreatErrorMsg gives 1001-1004 and 1007 a localized message, while 1005 and 1006 have no case
	 * there and produce JSON carrying only the code.
	 */
	public static final int EXP_NET_NO_CONNECT = 1001;
	public static final int EXP_NET_CONNECT_TIMEOUT = 1002;
	public static final int EXP_NET_READ_TIME_OUT = 1003;
	public static final int EXP_NET_SERVICE_ER = 1004;
	public static final int EXP_SERVICE_INTERNAL_ER = 1005;
	public static final int EXP_SERVICE_PARA_ER = 1006;
	public static final int EXP_NET_CONNECT_ERROR = 1007;
	
	/**
	 * These codes also have no case in CreatErrorMsg, so passing one returns only {"code":...}.
	 */
	public static final int EXP_LOGIN_USERNAME_ER = 2001;
	public static final int EXP_LOGIN_PASSWORD_ER = 2002;
	public static final int EXP_SESSION_INVALID = 2003;
	
	/**
	 * A relative WSDL path which, unlike the service paths above, is final.
	 */
	public static final String MP_ISERVICE_INTERFACE_IMPL = "mapscope_webservice/webServices/service?wsdl";
	
	public static final String MN_GET_PLANTS = "GetPlants";
	public static final String MN_GET_ANIMALS = "GetAnimals";
	public static final String MN_GET_FUNGI = "GetFungi";
	
	
}
