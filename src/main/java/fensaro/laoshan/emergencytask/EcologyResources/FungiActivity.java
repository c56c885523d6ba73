/*
 * Shows a pull-to-refresh list of records that a web service returns for one entity tag near a
 * coordinate taken from the starting intent, and opens EcologyDetailActivity for a tapped row.
 * Each onResume and each pull-down calls getData, which opens a progress dialog and, when a
 * connection is available, runs GetAnimals on a new thread. GetAnimals builds the request, blocks
 * on the web service, flattens each response row into a string map and reports by posting one of
 * three message codes to myhandle. The handler runs on the thread that built the activity: it
 * closes the dialog, ends any pull refresh, then updates the adapter or shows errMsg in a toast.
 * The field mlist is shared by the adapter and the item-click callback, and only the handler
 * replaces it.
 */
package fensaro.laoshan.emergencytask.EcologyResources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import fensaro.laoshan.emergencytask.ActivityEx;
import fensaro.laoshan.emergencytask.EcologyResources.util.CoordinateReqObject;
import fensaro.laoshan.emergencytask.EcologyResources.util.EcologyListViewAdapter;
import fensaro.laoshan.emergencytask.EcologyResources.util.Filter;
import fensaro.laoshan.emergencytask.EcologyResources.util.Filters;
import fensaro.laoshan.emergencytask.EcologyResources.util.Query;
import fensaro.laoshan.emergencytask.Net.NetConnectCheck;
import fensaro.laoshan.emergencytask.Net.WebServiceMananger;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.util.JsonUtil;
import fensaro.laoshan.emergencytask.util.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * showProgressDialog, closeProgressDialog, showToast and errMsg are used here without being
 * declared in this class, so they come from ActivityEx or its ancestors. errMsg is always written
 * just before a failure or no-network message is posted, because the handler reads it when it
 * shows the toast.
 */
public class FungiActivity extends ActivityEx {

	/**
	 * Pull-to-refresh list view. A refresh that starts with a pull only ends when
	 * onRefreshComplete is called, and the handler calls it only when isPullRefresh is set.
	 */
	private PullRefreshListView list;
	/**
	 * Adapter that draws the rows. The handler gives it the worker's new list on success and null
	 * on failure, and each time calls notifyDataSetChanged so the view redraws.
	 */
	private EcologyListViewAdapter mAdpater;
	/**
	 * Set to this activity in onCreate so the anonymous click callback can build its Intent
	 * without naming the outer class.
	 */
	private Context mContext;
	/**
	 * Set to true by the pull-down listener just before getData runs, and cleared by the handler
	 * after it calls onRefreshComplete. Fetches started from onResume leave it false, so the
	 * handler doesn't end a refresh that the user never started.
	 */
	private boolean isPullRefresh = false;

	/**
	 * Both coordinates come from the intent extras in onCreate. They stay at the double default of
	 * 0.0 when the intent has no extras, and the location filter is then built around 0.0,0.0.
	 */
	private double mLatitude;
	private double mLongitude;
	/**
	 * The rows on screen. Each row is a map from a field name (fid, ftag, fname, ftype, fclasses,
	 * forder, ffamily, thumb_url) to its string value. The adapter starts on this empty list. On
	 * success the handler swaps in the worker's list and passes that same list to the adapter, so
	 * a position reported by a click indexes the row the adapter drew there.
	 */
	private ArrayList<HashMap<String, String>> mlist = new ArrayList<HashMap<String, String>>();
	/**
	 * Message codes for myhandle. The three values are distinct, and any other code still closes
	 * the dialog but is otherwise ignored by the switch.
	 */
	private final int MSG_GET_DATA_FAIL = 0;
	private final int MSG_GET_DATA_SUCCEED = 1;
	private final int MSG_NO_NETWORK = 2;

	/**
	 * Built in a field initializer with the no-argument Handler constructor, so it is bound to the
	 * looper of the thread that constructs the activity, which is the main thread. handleMessage
	 * therefore runs there and not on the fetch thread. The worker posts its results here for that
	 * reason instead of touching the adapter or the list view itself.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myhandle = new Handler() {
		public void handleMessage(Message msg) {
			// Runs first for every message. Each path in getData and GetAnimals that posts a
			// message therefore closes the dialog that getData opened, whatever the outcome.
			closeProgressDialog();
			// Ends a pull-down refresh before the outcome is handled, so failure and no-network
			// results stop the refresh indicator as well as success does.
			if (isPullRefresh) {
				list.onRefreshComplete();
				isPullRefresh = false;
			}
			switch (msg.what) {

			// msg.obj holds the list that GetAnimals built. Assigning it to the field replaces the
			// previous rows and does not merge with them. After a refresh, position n in the click
			// callback maps to row n of the newest response.
			case MSG_GET_DATA_SUCCEED:
				//获取数据成功
				mlist = (ArrayList<HashMap<String, String>>) msg.obj;
				// setData must come before notifyDataSetChanged, or the redraw would still show
				// the old rows.
				mAdpater.setData(mlist);
				mAdpater.notifyDataSetChanged();
				break;
				
			// Reached when the response is empty or its resultFlag is not 1. The toast shows the
			// exp_getdata text, and giving the adapter null empties the visible list.
			case MSG_GET_DATA_FAIL:
				showToast(errMsg);
				mAdpater.setData(null);
				mAdpater.notifyDataSetChanged();
				
				break;

			// No connection. Only the toast is shown, and the adapter keeps the rows it already
			// had, unlike the failure case, which clears them.
			case MSG_NO_NETWORK:
				showToast(errMsg);
				break;
			}
		}
	};

	/**
	 * Reads the coordinate extras and wires up the views. The first fetch comes from onResume,
	 * which the platform calls after onCreate, and not from here.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initView, because findViewById can only find R.id.list after this
		// layout is set.
		setContentView(R.layout.ecology_list_layout);

		mContext = this;

		// The extras are read under the keys "longitue" and "latitude". getDouble returns 0.0 for
		// an absent key, and the null check covers an intent started with no extras at all.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mLongitude = extras.getDouble("longitue");
			mLatitude = extras.getDouble("latitude");
		}
		initView();

	}

	/**
	 * Fetches again on every resume, including a return from EcologyDetailActivity, so the list
	 * reloads each time this screen comes back to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getData();
	}

	/**
	 * Only calls the superclass. Nothing is cancelled here, so a fetch thread started before the
	 * pause still runs to the end and posts its message to myhandle.
	 */
	@Override
	public void onPause() {

		super.onPause();
	}

	/**
	 * Called once from onCreate. It binds the list view, creates the adapter over the current
	 * mlist, then installs the item-click callback and the pull-refresh listener before any data
	 * arrives.
	 */
	private void initView() {
		list = (PullRefreshListView) findViewById(R.id.list);
		// 初始化界面数据
		mAdpater = new EcologyListViewAdapter(this, mlist);
		// The adapter reports taps through this Icallback with a row position. The callback reads
		// mlist, which after a successful fetch is the same list the adapter holds.
		mAdpater.setIcallback(new Icallback() {

			@Override
			public void ItemClicked(int position) {
				// mlist starts as an empty list and is changed only by the handler's cast of
				// msg.obj. This check stops size() from being called if that assignment ever
				// leaves it null.
				if(mlist == null){
					return;
				}
				// A position at or past the end is ignored. For example, with 3 rows a position of
				// 3 does nothing, so get is never called with an index beyond the current list.
				if (position < mlist.size()) {
					HashMap<String, String> item = mlist.get(position);
					Intent intent = new Intent(mContext,
							EcologyDetailActivity.class);
					Bundle bundle = new Bundle();
					// Only fid, ftag and fname go to the detail screen. A row without one of these
					// keys puts null under that key, because HashMap.get returns null for an
					// absent key.
					bundle.putString("fid", item.get("fid"));
					bundle.putString("ftag", item.get("ftag"));
					bundle.putString("fname", item.get("fname"));
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		});
		list.setAdapter(mAdpater);
		// 添加listview下拉刷新监听
		list.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Marks this fetch as started by the user so the handler calls onRefreshComplete.
				// The flag must be set before getData, since on the no-network path getData posts
				// its message at once.
				isPullRefresh = true;
				getData();
			}
		});
	}

	/**
	 * Runs on the thread that getData starts and blocks on the network call. It touches no views.
	 * It reports its outcome only by posting MSG_GET_DATA_FAIL or MSG_GET_DATA_SUCCEED to
	 * myhandle, and it sets errMsg first on each failure path.
	 */
	private void GetAnimals() {
		HashMap<String, String> mStrparams = new HashMap<String, String>();
		// The request is a tree of objects. CoordinateReqObject, with output format json, holds a
		// Query. The Query holds the entity tag, an and-filter that wraps a single location
		// filter, and a result list.
		CoordinateReqObject mCoordinateReqObject = new CoordinateReqObject();
		mCoordinateReqObject.setOutputFormat("json");
		Query mQuery = new Query();
		// The entity tag is the one request input this class takes from an overridable method.
		// Overriding getEntityTag changes which kind of record is requested, while the coordinates
		// still come from the intent.
		mQuery.setEntityTag(getEntityTag());
		Filter mFilter = new Filter();
		// Only one filter sits under the and-operator, so location is the only condition the query
		// applies.
		mFilter.setOperatorType("and");
		List<Filters> mFilters = new ArrayList<Filters>();
		Filters locationFilter = new Filters();
		locationFilter.setType("geometry");
		locationFilter.setSubtype("point");
		locationFilter.setOperator("contain");
		locationFilter.setName("location");
		// The value is built with String.valueOf and joined with commas: longitude first, then
		// latitude, then 50.33. For example, longitude 88.11 and latitude 43.85 give
		// "88.11,43.85,50.33", and an intent without extras gives "0.0,0.0,50.33".
		locationFilter.setValue(String.valueOf(mLongitude) + ","
				+ String.valueOf(mLatitude) + "," + String.valueOf(50.33));
		// The buffer is sent as the string "10", not as a number.
		locationFilter.setBuffer("10");
		mFilters.add(locationFilter);
		mFilter.setFilters(mFilters);
		mQuery.setFilter(mFilter);
		// Gson leaves out null fields by default. Setting an empty list therefore makes the result
		// member appear as an empty array instead of being dropped.
		List<String> resultList = new ArrayList<String>();
		mQuery.setResult(resultList);
		mCoordinateReqObject.setQuery(mQuery);

		// The request object is wrapped in an org.json JSONObject under the key ReqObject. If put
		// throws, the exception is only logged and the code carries on with the JSONObject in
		// whatever state it is.
		JSONObject request = new JSONObject();
		try {
			request.put("ReqObject", mCoordinateReqObject);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Gson serializes the JSONObject by reflection over its own fields, not through org.json's
		// toString. The pairs therefore appear under the name of the JSONObject's internal map,
		// which on Android is nameValuePairs. The next step reads that member to get the ReqObject
		// pair as the RequestData string.
		Gson gson = new Gson();
		String json = gson.toJson(request);

		// RequestCode is the fixed string GetResource. Only RequestData changes from one request
		// to the next, through the entity tag and the coordinates.
		mStrparams.put("RequestCode", "GetResource");
		mStrparams.put("RequestData",
				JsonUtil.GetJsonString(json, "nameValuePairs"));

		// WebServiceMananger gets the context, the name GetAnimals and the two request parameters.
		// The call itself happens in OpenConnect, with a relative service path.
		WebServiceMananger webServiceMananger = new WebServiceMananger(
				mContext, "GetAnimals", mStrparams);
		String address = "mapscope_webservice" + "/webServices/service?wsdl";
		// A blocking call, which is why GetAnimals runs on the thread that getData starts and not
		// on the handler's thread. A null or empty response counts as a failed fetch.
		String responseinfo = webServiceMananger.OpenConnect(address);
		if (responseinfo == null || responseinfo.equals("")) {
			errMsg = getString(R.string.exp_getdata);
			myhandle.sendEmptyMessage(MSG_GET_DATA_FAIL);
			return;
		}
		// The response is read in two levels: first the ResObject member, then resultFlag and
		// content inside it. Only a resultFlag of 1 counts as success. Any other value posts
		// MSG_GET_DATA_FAIL with the same exp_getdata message as an empty response.
		responseinfo = JsonUtil.GetJsonString(responseinfo, "ResObject");
		int resultFlag = JsonUtil.GetJsonInt(responseinfo, "resultFlag");
		if (resultFlag != 1) {
			errMsg = getString(R.string.exp_getdata);
			myhandle.sendEmptyMessage(MSG_GET_DATA_FAIL);
			return;
		}
		// content is an array of rows. Each row is itself an array of objects, each with a name
		// and a value, the same layout as the content rows in the JsonTest literal.
		JSONArray jsonarray_content = JsonUtil
				.GetJsonArray(responseinfo, "content");

		// A local list that shadows the field. The worker fills it and hands it over in the
		// message, and only the handler assigns the field, so mlist is never written from this
		// thread.
		ArrayList<HashMap<String, String>> mlist = new ArrayList<HashMap<String, String>>();
		// Adds one map per content row, in response order, so adapter position i is content row i.
		// A row that has none of the known names still adds an empty map, and an empty content
		// array gives an empty list.
		for (int i = 0; i < jsonarray_content.length(); i++) {
			// opt returns the element cast to JSONArray, so each element of content must itself be
			// an array of pairs.
			JSONArray jsonex = (JSONArray) jsonarray_content.opt(i);
			HashMap<String, String> item = new HashMap<String, String>();

			// Each pair's name is checked against every known name, not with else-if. If a name
			// appears twice in one row, the later value overwrites the earlier one. Names not
			// listed here, such as fgenus or flatinname, are dropped.
			for (int j = 0; j < jsonex.length(); j++) {

				// The try covers a single pair. A JSONException, for example from a pair without a
				// name member, skips only that pair, and the row's other fields and the row itself
				// are still kept.
				try {
					if (jsonex.getJSONObject(j).get("name").equals("fid")) {
						item.put("fid", jsonex.getJSONObject(j).getString(
								"value"));
					}
					if (jsonex.getJSONObject(j).get("name").equals("ftag")) {
						item.put("ftag", jsonex.getJSONObject(j).getString(
								"value"));
					}
					if (jsonex.getJSONObject(j).get("name").equals("fname")) {
						item.put("fname", jsonex.getJSONObject(j).getString(
								"value"));
					}
					if (jsonex.getJSONObject(j).get("name").equals("ftype")) {
						item.put("ftype", jsonex.getJSONObject(j).getString(
								"value"));
					}
					if (jsonex.getJSONObject(j).get("name").equals("fclasses")) {
						item.put("fclasses", jsonex.getJSONObject(j).getString(
								"value"));
					}
					if (jsonex.getJSONObject(j).get("name").equals("forder")) {
						item.put("forder", jsonex.getJSONObject(j).getString(
								"value"));
					}
					if (jsonex.getJSONObject(j).get("name").equals("ffamily")) {
						item.put("ffamily", jsonex.getJSONObject(j).getString(
								"value"));
					}
					// The fimageid value is read as a string, parsed back into an array, and only
					// the value of its first element becomes thumb_url. If that array is empty,
					// getJSONObject(0) throws a JSONException, the catch below absorbs it, and the
					// row has no thumb_url. A row without fimageid gets no thumb_url either.
					if (jsonex.getJSONObject(j).get("name").equals("fimageid")) {
						JSONArray jsonimgid = JsonUtil
								.GetJsonArray(jsonex.getJSONObject(j)
										.getString("value"));
						item.put(
								"thumb_url",
								jsonimgid.getJSONObject(0).get("value")
										.toString());
					}

				} catch (JSONException e) {
					// Only logged. The inner loop goes on with the row's next pair.
					e.printStackTrace();
				}

			}
			mlist.add(item);
		}
		// The finished list goes in msg.obj with the code MSG_GET_DATA_SUCCEED. A successful
		// response with an empty content array still takes this path, and the screen then shows an
		// empty list instead of the failure toast.
		Message mMessage = new Message();
		mMessage.obj = mlist;
		mMessage.what = MSG_GET_DATA_SUCCEED;

		myhandle.sendMessage(mMessage);

		return;

	}
	
	/**
	 * Builds a fixed response in the shape GetAnimals parses: ResObject with resultFlag,
	 * messageInfo and content, plus a structure member that lists groups of items, each with
	 * dispName, name and type. Its content rows carry more names than the parser keeps. One row
	 * has an empty fimageid array and another has fnetworkimageid instead of fimageid, which are
	 * the two cases where GetAnimals leaves thumb_url unset. If parsing the literal throws, it
	 * returns null.
	 */
	private JSONObject JsonTest(){
		 try {
			// The literal is parsed again on every call, so each call returns a new JSONObject
			// that the caller can change without affecting later calls.
			JSONObject results = new JSONObject(
						"{\"ResObject\":{\"resultFlag\":\"1\",\"messageInfo\":\"\",\"content\":["
								+ "[{\"name\":\"fid\",\"value\":\"1018849\"},{\"name\":\"ftag\",\"value\":\"TS001001003\"},{\"name\":\"fname\",\"value\":\"\u8327\u835a\u9ec4\u82aa\"},{\"name\":\"flatinname\",\"value\":\"Astragalus lehmannianus\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u53cc\u5b50\u53f6\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u8c46\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u8c46\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u9ec4\u82aa\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.1104\"},{\"name\":\"fy\",\"value\":\"43.85\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2005-06-27\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406f5638596956193567456\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406f5668596956193567475\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406f567859695619356749a\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406f56985969561935674b6\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406f56b85969561935674d1\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406f56d85969561935674f5\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406f56f8596956193567516\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406f571859695619356753a\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406f573859695619356755d\"}]},{\"name\":\"fnetworkimageid\",\"value\":[]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1018866\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u82e6\u9a6c\u8c46\"},{\"name\":\"faliasname\",\"value\":\"\u7ea2\u82b1\"},{\"name\":\"flatinname\",\"value\":\"Sphaerophysa salsula (Pall.) DC.\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u53cc\u5b50\u53f6\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u8537\u8587\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u8c46\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u82e6\u9a6c\u8c46\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.1156\"},{\"name\":\"fy\",\"value\":\"43.85\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2005-05-26\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406f9a285961182f624b623\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406f9a485961182f624b63d\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406f9a685961182f624b658\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406f9a885961182f624b673\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406f9a985961182f624b68f\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406f9ab85961182f624b6aa\"}]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1021320\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u7ffc\u679c\u9a7c\u8e44\u74e3\"},{\"name\":\"flatinname\",\"value\":\"Zygophyllum pterocarpum Bunge\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u53cc\u5b50\u53f6\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u6728\u7280\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u84ba\u85dc\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u9a86\u9a7c\u74e3\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.11\"},{\"name\":\"fy\",\"value\":\"43.992\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2005-05-19\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fbee98596cc297ebada3f\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fbeeb8596cc297ebada61\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fbeec8596cc297ebada79\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fbeee8596cc297ebada96\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fbef08596cc297ebadab3\"}]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1021326\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u5f02\u82de\u6ee8\u85dc\"},{\"name\":\"flatinname\",\"value\":\"Atriplex micrantha C. A. Mey.\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u53cc\u5b50\u53f6\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u4e2d\u592e\u79cd\u5b50\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u85dc\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u6ee8\u85dc\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.1106\"},{\"name\":\"fy\",\"value\":\"43.97\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2006-09-28\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fcb2a8596cc297ebadb91\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fcb2d8596cc297ebadbb1\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fcb2f8596cc297ebadbd0\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fcb318596cc297ebadbf6\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fcb338596cc297ebadc14\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fcb348596cc297ebadc34\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fcb368596cc297ebadc53\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fcb388596cc297ebadc72\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fcb3a8596cc297ebadc91\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fcb3c8596cc297ebadcb2\"}]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1021352\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u5012\u62ab\u9488\u53f6\u866b\u5b9e\"},{\"name\":\"flatinname\",\"value\":\"Corispermum lehmannianum Bunge\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u53cc\u5b50\u53f6\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u4e2d\u592e\u79cd\u5b50\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u85dc\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u866b\u5b9e\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.1109\"},{\"name\":\"fy\",\"value\":\"43.95\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2005-05-09\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fe88e8596cc297ebadcd2\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fe8918596cc297ebadcf1\"}]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1021617\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u76d0\u8282\u6728\"},{\"name\":\"flatinname\",\"value\":\"Halocnemum strobilaceum (Pall.) Bieb.\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u53cc\u5b50\u53f6\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u77f3\u7af9\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u85dc\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u76d0\u8282\u6728\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.0503\"},{\"name\":\"fy\",\"value\":\"43.85\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2005-10-19\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=54100dd18596cd96728413fb\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=54100dd58596cd967284141e\"}]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1021364\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u9ad8\u679d\u5047\u6728\u8d3c\"},{\"name\":\"flatinname\",\"value\":\"\uff1aAnabasis elatior (C. A. Mey.) Schischk.\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u53cc\u5b50\u53f6\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u77f3\u7af9\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u85dc\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u5047\u6728\u8d3c\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.1102\"},{\"name\":\"fy\",\"value\":\"43.92\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2006-09-26\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fec278596cc297ebaddcd\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fec2b8596cc297ebaddf4\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fec2d8596cc297ebade12\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fec458596cc297ebade41\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fec488596cc297ebade60\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fec4c8596cc297ebade80\"}]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1021366\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u65e0\u53f6\u5047\u6728\u8d3c\"},{\"name\":\"flatinname\",\"value\":\"Anabasis aphylla Linn.\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u53cc\u5b50\u53f6\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u77f3\u7af9\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u85dc\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u5047\u6728\u8d3c\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.1101\"},{\"name\":\"fy\",\"value\":\"43.91\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2006-09-26\"},{\"name\":\"fnetworkimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fed7c8596cc297ebadea7\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fed808596cc297ebaded8\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fed838596cc297ebadef8\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fed858596cc297ebadf23\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fed878596cc297ebadf41\"}]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1021362\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u5bf9\u8282\u523a\"},{\"name\":\"flatinname\",\"value\":\"Horaninowia ulicina Fisch. et Mey.\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u53cc\u5b50\u53f6\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u77f3\u7af9\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u85dc\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u5bf9\u8282\u523a\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.1103\"},{\"name\":\"fy\",\"value\":\"43.93\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2006-08-22\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540feb338596cc297ebadd54\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540feb368596cc297ebadd70\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540feb388596cc297ebadd8b\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540feb3a8596cc297ebaddb1\"}]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1021360\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u515c\u85dc\"},{\"name\":\"flatinname\",\"value\":\"Panderia turkestanica Iljin\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u53cc\u5b50\u53f6\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u4e2d\u592e\u79cd\u5b50\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u85dc\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u515c\u85dc\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.1108\"},{\"name\":\"fy\",\"value\":\"43.94\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2005-05-24\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fe9cd8596cc297ebadd10\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fe9d08596cc297ebadd31\"}]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1021368\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u523a\u6bdb\u78b1\u84ec\"},{\"name\":\"flatinname\",\"value\":\"Suaeda acuminata (C. A. Mey.) Moq.\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u53cc\u5b50\u53f6\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u4e2d\u592e\u79cd\u5b50\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u85dc\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u78b1\u84ec\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.11\"},{\"name\":\"fy\",\"value\":\"43.89\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2006-09-22\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540ff1008596cc297ebadf68\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540ff1038596cc297ebadf99\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540ff1068596cc297ebadfb9\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540ff1078596cc297ebadfe4\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540ff10a8596cc297ebae002\"}]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1021689\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u5f02\u5b50\u84ec\"},{\"name\":\"flatinname\",\"value\":\"Borszczowia aralocaspica Bunge\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u6728\u5170\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u77f3\u7af9\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u85dc\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u5f02\u5b50\u84ec\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.0508\"},{\"name\":\"fy\",\"value\":\"43.89\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2006-09-23\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=541013c38596cd9672841600\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=541013c68596cd9672841622\"}]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1021484\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u76d0\u89d2\u8349\"},{\"name\":\"flatinname\",\"value\":\"Salicornia europaea Linn.\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u53cc\u5b50\u53f6\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u77f3\u7af9\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u85dc\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u76d0\u89d2\u8349\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.0502\"},{\"name\":\"fy\",\"value\":\"43.86\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2006-09-23\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=541001c785968b430da34eaf\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=541001ca85968b430da34ecd\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=541001cc85968b430da34efb\"}]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1021629\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u76d0\u751f\u8349\"},{\"name\":\"flatinname\",\"value\":\"Halogeton glomeratus C. A. Mey.\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u53cc\u5b50\u53f6\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u4e2d\u592e\u79cd\u5b50\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u85dc\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u76d0\u751f\u8349\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.0504\"},{\"name\":\"fy\",\"value\":\"43.84\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2006-09-26\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=54100f0f8596cd9672841459\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=54100f118596cd9672841485\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=54100f338596cd96728414a6\"}]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1021414\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u68ad\u68ad\"},{\"name\":\"flatinname\",\"value\":\"Haloxylon ammodendron (C. A. Mey.) Bunge\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u53cc\u5b50\u53f6\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u4e2d\u592e\u79cd\u5b50\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u85dc\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u68ad\u68ad\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.05\"},{\"name\":\"fy\",\"value\":\"43.88\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2004-10-05\"},{\"name\":\"fprotectlevel\",\"value\":\"3\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540ffc458596af5e4bbb4aa2\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540ffc488596af5e4bbb4af9\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540ffc498596af5e4bbb4b12\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540ffc4b8596af5e4bbb4b2a\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540ffc4f8596af5e4bbb4b4b\"}]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1021655\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u6709\u53f6\u76d0\u722a\u722a\"},{\"name\":\"flatinname\",\"value\":\"Kalidium foliatum (Pall.) Moq.\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u53cc\u5b50\u53f6\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u77f3\u7af9\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u85dc\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u76d0\u722a\u722a\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.0507\"},{\"name\":\"fy\",\"value\":\"43.88\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2005-05-26\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5410124e8596cd967284159c\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=541012518596cd96728415c0\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=541012538596cd96728415e1\"}]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1018767\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u82e6\u8c46\u5b50\"},{\"name\":\"flatinname\",\"value\":\"Sophora alopecuroides Linn.\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u53cc\u5b50\u53f6\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u8c46\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u8c46\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u69d0\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.1185\"},{\"name\":\"fy\",\"value\":\"43.85\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2005-05-19\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406e6878596a62ba17502da\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406e68a8596a62ba1750301\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406e68b8596a62ba1750326\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406e68d8596a62ba1750345\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406e68f8596a62ba175036a\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406e6908596a62ba175038e\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406e6918596a62ba17503a8\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406e6938596a62ba17503c2\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406e6958596a62ba17503eb\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406e6978596a62ba175040d\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406e6988596a62ba175042f\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406e6998596a62ba175044b\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406e69a8596a62ba1750468\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406e69c8596a62ba1750483\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406e69d8596a62ba17504a5\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406e69f8596a62ba17504c7\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5406e6a08596a62ba17504e9\"}]},{\"name\":\"fnetworkimageid\",\"value\":[]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1021649\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u91cc\u6d77\u76d0\u722a\u722a\"},{\"name\":\"flatinname\",\"value\":\"Kalidium caspicum (Linn.) Ung.-Sternb.\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u53cc\u5b50\u53f6\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u77f3\u7af9\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u85dc\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u76d0\u722a\u722a\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.0506\"},{\"name\":\"fy\",\"value\":\"43.82\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2006-09-26\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=541010f48596cd9672841540\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=541010f78596cd9672841572\"}]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1021332\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u53c9\u6bdb\u84ec\"},{\"name\":\"flatinname\",\"value\":\"Petrosimonia sibirica (Pall.) Bunge\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u6728\u5170\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u77f3\u7af9\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u85dc\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u53c9\u6bdb\u84ec\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.1107\"},{\"name\":\"fy\",\"value\":\"43.96\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2006-09-25\"},{\"name\":\"fimageid\",\"value\":[]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1021647\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u76d0\u7a57\u6728\"},{\"name\":\"flatinname\",\"value\":\"\uff1aHalostachys caspica C. A. Mey. ex Schrenk\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u53cc\u5b50\u53f6\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u77f3\u7af9\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u85dc\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u76d0\u7a57\u6728\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.0505\"},{\"name\":\"fy\",\"value\":\"43.83\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2006-09-27\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=541010378596cd96728414d4\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5410103a8596cd96728414fd\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5410103c8596cd967284151c\"}]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1021713\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u540c\u9f7f\u6a1f\u5473\u85dc\"},{\"name\":\"flatinname\",\"value\":\"Camphorosma monspeliaca Linn. subsp. lessingii (Litv.) Aellen\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u6728\u5170\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u77f3\u7af9\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u85dc\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u6a1f\u5473\u85dc\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.0509\"},{\"name\":\"fy\",\"value\":\"43.86\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2006-09-22\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5410173a8596cd967284163f\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5410173c8596cd967284166b\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5410173e8596cd9672841688\"}]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1018895\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u9a86\u9a7c\u523a\"},{\"name\":\"flatinname\",\"value\":\"Alhagi sparsifolia Shap.\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u53cc\u5b50\u53f6\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u8537\u8587\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u8c46\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u9a86\u9a7c\u523a\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.1108\"},{\"name\":\"fy\",\"value\":\"43.85\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2005-06-14\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5407b58785968d3989800434\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5407b58885968d3989800453\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5407b58a85968d398980046e\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5407b58c85968d3989800497\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5407b58e85968d39898004bc\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5407b58f85968d39898004e1\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5407b59085968d39898004fc\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5407ba9f8596edad2ddfa3fe\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5407baa08596edad2ddfa418\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5407baa28596edad2ddfa433\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5407baa38596edad2ddfa44e\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5407baa58596edad2ddfa472\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5407baa68596edad2ddfa496\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5407baa88596edad2ddfa4b1\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=54083552859626186c93a5ae\"}]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1018971\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u82b1\u82dc\u84ff\"},{\"name\":\"faliasname\",\"value\":\"\u6241\u8c46\u5b50\u3001\u82dc\u84ff\u8349\u3001\u91ce\u82dc\u84ff\"},{\"name\":\"flatinname\",\"value\":\"Medicago ruthenica (Linn.) Trautv.\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u79cd\u5b50\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u8c46\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u8c46\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u82dc\u84ff\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.66\"},{\"name\":\"fy\",\"value\":\"43.86\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2007-07-22\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=54083586859626186c93a5d9\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5408358a859626186c93a605\"}]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1021324\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u9791\u977c\u6ee8\u85dc\"},{\"name\":\"flatinname\",\"value\":\"Atriplex tatarica Linn.\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u53cc\u5b50\u53f6\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u4e2d\u592e\u79cd\u5b50\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u85dc\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u6ee8\u85dc\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.1105\"},{\"name\":\"fy\",\"value\":\"43.98\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2006-09-27\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fc5868596cc297ebadb26\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fc5898596cc297ebadb48\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=540fc58b8596cc297ebadb6d\"}]}],"
								+ "[{\"name\":\"fid\",\"value\":\"1021430\"},{\"name\":\"ftag\",\"value\":\"TS001001001\"},{\"name\":\"fname\",\"value\":\"\u9a7c\u7ed2\u85dc\"},{\"name\":\"flatinname\",\"value\":\"Ceratoides latens (J. F. Gmel.) Reveal et Holmgren\"},{\"name\":\"ftype\",\"value\":\"\u88ab\u5b50\u690d\u7269\"},{\"name\":\"fclasses\",\"value\":\"\u53cc\u5b50\u53f6\u690d\u7269\u7eb2\"},{\"name\":\"forder\",\"value\":\"\u77f3\u7af9\u76ee\"},{\"name\":\"ffamily\",\"value\":\"\u85dc\u79d1\"},{\"name\":\"fgenus\",\"value\":\"\u9a7c\u7ed2\u85dc\u5c5e\"},{\"name\":\"fx\",\"value\":\"88.0501\"},{\"name\":\"fy\",\"value\":\"43.87\"},{\"name\":\"fz\",\"value\":\"0\"},{\"name\":\"ftime\",\"value\":\"2006-09-25\"},{\"name\":\"fimageid\",\"value\":[{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5410007885968b430da34e3f\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5410007a85968b430da34e68\"},{\"value\":\"http://203.0.113.10:8887/mapscope_webservice/file.do?dispatch=getFileByFileCode&fileCode=5410007c85968b430da34e8b\"}]}]"
								+ "],\"structure\":[{\"group\":\"\u57fa\u672c\u4fe1\u606f\",\"item\":[{\"dispName\":\"\",\"name\":\"fid\",\"type\":\"\"},"
								+ "{\"dispName\":\"\",\"name\":\"ftag\",\"type\":\"\"},"
								+ "{\"dispName\":\"\u4e2d\u6587\u540d\u79f0\",\"name\":\"fname\",\"type\":\"\"},"
								+ "{\"dispName\":\"\u522b\u540d\",\"name\":\"faliasname\",\"type\":\"\"},"
								+ "{\"dispName\":\"\u62c9\u4e01\u6587\u540d\u79f0\",\"name\":\"flatinname\",\"type\":\"\"},"
								+ "{\"dispName\":\"\u7c7b\u578b\",\"name\":\"ftype\",\"type\":\"\"},"
								+ "{\"dispName\":\"\u7eb2\",\"name\":\"fclasses\",\"type\":\"\"},"
								+ "{\"dispName\":\"\u76ee\",\"name\":\"forder\",\"type\":\"\"},"
								+ "{\"dispName\":\"\u79d1\",\"name\":\"ffamily\",\"type\":\"\"},"
								+ "{\"dispName\":\"\u5c5e\",\"name\":\"fgenus\",\"type\":\"\"},"
								+ "{\"dispName\":\"\u7ecf\u5ea6\",\"name\":\"fx\",\"type\":\"\"},"
								+ "{\"dispName\":\"\u7eac\u5ea6\",\"name\":\"fy\",\"type\":\"\"},"
								+ "{\"dispName\":\"\u9ad8\u7a0b\",\"name\":\"fz\",\"type\":\"\"},"
								+ "{\"dispName\":\"\u53d1\u73b0\u65f6\u95f4\",\"name\":\"ftime\",\"type\":\"\"},"
								+ "{\"dispName\":\"\u4fdd\u62a4\u7ea7\u522b\",\"name\":\"fprotectlevel\",\"type\":\"\"},"
								+ "{\"dispName\":\"\u666f\u533a\u56fe\u7247\",\"name\":\"fimageid\",\"type\":\"14\"},"
								+ "{\"dispName\":\"\u7f51\u7edc\u56fe\u7247\",\"name\":\"fnetworkimageid\",\"type\":\"14\"},"
								+ "{\"dispName\":\"\u97f3\u9891\",\"name\":\"fvoiceid\",\"type\":\"16\"},"
								+ "{\"dispName\":\"\u89c6\u9891\",\"name\":\"fvedioid\",\"type\":\"15\"}"
								+ "]}]}}");
		return results;
		} catch (Exception e) {
		// Any exception from parsing ends here, not only a JSONException, and the caller gets null
		// instead of a partly built object.
		return null;
		}
	}

	/**
	 * The entity tag of the kind this list shows; the animal and plant lists override it.
	 */
	protected String getEntityTag() {
		// Used only as the Query entity tag in GetAnimals. This base value decides which records
		// this activity lists.
		return "TS001001003";
	}

	/**
	 * Starts one fetch. It opens the progress dialog first, then either runs GetAnimals on a new
	 * thread or, with no connection, posts MSG_NO_NETWORK right away. When the fetch completes
	 * normally, both branches end in a handler message, and the handler closes the dialog for
	 * either one.
	 */
	private void getData() {
		// Opened before the connectivity check, so the no-network branch also has a dialog for the
		// handler to close.
		showProgressDialog(R.string.GettingData);
		if (NetConnectCheck.isConnect(this)) {
			// Each call starts its own plain Thread and keeps no reference to it. A resume and a
			// pull-down that come close together each run GetAnimals and each post a result.
			new Thread() {
				public void run() {
					GetAnimals();
				}

			}.start();
		} else {
			// errMsg is set before the message is sent because the handler reads it when it shows
			// the toast. Sending an empty message also ends a pull refresh when isPullRefresh is
			// set.
			errMsg = getString(R.string.no_network);
			myhandle.sendEmptyMessage(MSG_NO_NETWORK);
		}
	}
}
