/*
 * Keeps one integer status per data category in static fields, meant to hold the codes defined in
 * Status. init creates the single StatusManager the first time it is called and resets the listed
 * fields to Status.init. Later calls return the same object and leave every field alone. The
 * setters and getters are static, so they work whether or not init has run. Values are stored
 * without range checks, so any int is accepted, not just the five Status codes.
 */
package fensaro.laoshan.emergencytask.Data;

public class StatusManager{
	/**
	 * The class has no instance fields or methods, so this object only marks that init has already
	 * run.
	 */
	private static StatusManager mInstance;
	private static final String TAG = "StatusManager";
	
	/**
	 * Each int field below starts at 0 before init runs, the same number as Status.init.
	 */
	private static int hotcities_status;//热门城市
	private static int hotscenics_status;//热门景点
	private static int hotscenicsbycount_status;//热门景点按游记数排序
	private static int hotthemes_status;	;//热门主题
	
	private static int recommend_sites;//精选地点
	
	private static int all_cities;//所有城市
	
	private static int province_status;//省份

	private static int ScenicsList;//获取城市景区
	
	private static int ScenicBrief_status;//景区简介
	private static int ScenicIntroduction_status;//景区介绍
	private static int ScenicWeather_status;//景区天气
	private static int ScenicTicket_status;//门票
	
	private static int Itinerary_status;//行程
	
	private static int ThemeSiteList_status;//主题站点列表
	
	/**
	 * TrafficInfo_status and AttractionInfo_status are not reset by init. If they are set before
	 * the first init, they keep that value while the other fields return to Status.init.
	 */
	private static int TrafficInfo_status;
	
	private static int AttractionInfo_status;
	
	private static int TravelNoteList_status;//游记列表
	private static int TravelNoteDetail_status;//游记详情

	private static int Orders_status;//订单列表
	private static int OrderDetail_status;//订单详情
	
	private static int UserLogin_status;//用户登陆
	
	private static int SendNumberForReg_status;//注册输入号码
	private static int SendCaptChaForReg_status;//注册输入验证码
	private static int SendPassWordForReg_status;//注册输入密码

	private static int SendAddressForPwd_status;//忘记密码输入邮箱
	private static int SendCaptChaForPwd_status;//忘记密码输入验证码、密码
	private static int Location_status;//位置信息

	/**
	 * Only the first call resets anything: setUserLogin(Status.ready) followed by a first init
	 * brings UserLogin back to 0, but a value set after that survives every later init.
	 */
	public static StatusManager init(){
		if(mInstance == null){
			mInstance = new StatusManager();
			hotcities_status = Status.init;
			hotscenics_status = Status.init;
			hotscenicsbycount_status = Status.init;
			hotthemes_status = Status.init;
			
			recommend_sites = 	Status.init;		
			all_cities = 	Status.init;	
			province_status = Status.init;

			ScenicsList = 	Status.init;
			
			ScenicBrief_status = Status.init;
			ScenicIntroduction_status = Status.init;
			ScenicWeather_status = Status.init;
			ScenicTicket_status = Status.init;
			
			Itinerary_status = Status.init;		
			
			ThemeSiteList_status = Status.init;
			TravelNoteList_status = Status.init;
			TravelNoteDetail_status = Status.init;

			Orders_status = Status.init;
			OrderDetail_status = Status.init;
			
			UserLogin_status = Status.init;
			
			SendNumberForReg_status = Status.init;
			SendCaptChaForReg_status= Status.init;
			SendPassWordForReg_status= Status.init;
			
			SendAddressForPwd_status = Status.init;
			SendCaptChaForPwd_status = Status.init;
			Location_status = Status.init;
		}
		return mInstance;
	}
	/**
	 * Pairs with getHotProvince, which reads the same province_status field.
	 */
	public static void setProvince(int province){
		province_status = province;
	}
	/**
	 * Returns the value stored by setProvince; there is no separate hot-province field.
	 */
	public static int getHotProvince(){
		return province_status;
	}
	public static void setHotCities(int hotcities){
		hotcities_status = hotcities;
	}
	public static int getHotCities(){
		return hotcities_status;
	}
	public static void setHotScenics(int hotscenics){
		hotscenics_status = hotscenics;
	}	
	public static int getHotScenics(){
		return hotscenics_status;
	}
	public static void setHotScenicsByCount(int count){
		hotscenicsbycount_status = count;
	}	
	public static int getHotScenicsByCount(){
		return hotscenicsbycount_status;
	}
	public static void setHotThemes(int hotthemes){
		hotthemes_status = hotthemes;
	}	
	public static int getHotThemes(){
		return hotthemes_status;
	}
	public static void setRecommendSites(int RecommendSites){
		recommend_sites = RecommendSites;
	}	
	public static int getRecommendSites(){
		return recommend_sites;
	}
	public static void setAllCities(int AllCities){
		all_cities = AllCities;
	}	
	public static int getAllCities(){
		return all_cities;
	}
	/**
	 * Writes the ScenicsList field, which lacks the _status suffix but holds a status code like
	 * the others.
	 */
	public static void setScenicsList(int Scenicslist){
		ScenicsList = Scenicslist;
	}
	public static int getScenicsList(){
		return ScenicsList;
	}
	public static void setScenicBrief(int scenicBrief) {
		ScenicBrief_status = scenicBrief;		
	}
	public static int getScenicBrief(){
		return ScenicBrief_status;
	}
	public static void setScenicIntroduction(int scenicIntroduction) {
		ScenicIntroduction_status = scenicIntroduction;		
	}
	public static int getScenicIntroduction(){
		return ScenicIntroduction_status;
	}
	public static void setScenicWeather(int scenicWeather) {
		ScenicWeather_status = scenicWeather;		
	}
	public static int getScenicWeather(){
		return ScenicWeather_status;
	}
	public static void setScenicTicket(int scenicTicket) {
		ScenicTicket_status = scenicTicket;		
	}
	public static int getScenicTicket(){
		return ScenicTicket_status;
	}
	
	public static void setItinerary(int itinerary) {
		Itinerary_status = itinerary;		
	}
	public static int getItinerary(){
		return Itinerary_status;
	}
	
	public static void setTrafficInfo(int TrafficInfo) {
		TrafficInfo_status = TrafficInfo;		
	}
	public static int getTrafficInfo(){
		return TrafficInfo_status;
	}
	
	public static void setAttractionInfo(int AttractionInfo) {
		AttractionInfo_status = AttractionInfo;		
	}
	public static int getAttractionInfo(){
		return AttractionInfo_status;
	}
	
	public static void setThemeSiteList(int themesite) {
		ThemeSiteList_status = themesite;		
	}
	public static int getThemeSiteList(){
		return ThemeSiteList_status;
	}
	
	public static void setTravelNoteList(int tvnote) {
		TravelNoteList_status = tvnote;		
	}
	public static int getTravelNoteList(){
		return TravelNoteList_status;
	}
	
	public static void setTravelNoteDetail(int tvnotedetail) {
		TravelNoteDetail_status = tvnotedetail;		
	}
	public static int getTravelNoteDetail(){
		return TravelNoteDetail_status;
	}
	
	public static void setOrders(int orders) {
		Orders_status = orders;		
	}
	public static int getOrders(){
		return Orders_status;
	}

	public static void setOrderDetail(int orderdetail) {
		OrderDetail_status = orderdetail;		
	}
	public static int getOrderDetail(){
		return OrderDetail_status;
	}
	
	public static void setUserLogin(int userLogin) {
		UserLogin_status = userLogin;		
	}
	public static int getUserLogin(){
		return UserLogin_status;
	}

	
	/**
	 * The three registration setters drop the Send prefix of their fields: setNumberForReg writes
	 * SendNumberForReg_status, and likewise for CaptCha and PassWord.
	 */
	public static void setNumberForReg(int SendNumberForReg) {
		SendNumberForReg_status = SendNumberForReg;
	}
	public static int getNumberForReg(){
		return SendNumberForReg_status;
	}
	
	public static void setCaptChaForReg(int SendCaptChaForReg) {
		SendCaptChaForReg_status = SendCaptChaForReg;
	}
	public static int getCaptChaForReg(){
		return SendCaptChaForReg_status;
	}
	
	public static void setPassWordForReg(int SendPassWordForReg) {
		SendPassWordForReg_status = SendPassWordForReg;
	}
	public static int getPassWordForReg(){
		return SendPassWordForReg_status;
	}
	
	/**
	 * Writes SendAddressForPwd_status, which is read back through getAddressForPwd.
	 */
	public static void setAddressForPwd(int SendAddress){
		SendAddressForPwd_status = SendAddress;
	}
	public static int getAddressForPwd(){
		return SendAddressForPwd_status;
	}
	
	
	public static void setCaptChaForPwd(int CaptChaForPwd) {
		SendCaptChaForPwd_status = CaptChaForPwd;
	}
	public static int getCaptChaForPwd() {
		return SendCaptChaForPwd_status;
	}
	
	/**
	 * Like every setter here, it overwrites the previous value and keeps no history.
	 */
	public static void setLocation(int location) {
		Location_status = location;
	}
	public static int getLocation() {
		return Location_status;
	}
}
