/*
 * Shows the detail page of one ecology resource whose tag, id and name arrive as intent extras.
 * Each onResume starts a background thread that asks the web service for the resource, flattens
 * the returned name/value pairs into a map and posts it to myhandle. On the main thread the
 * handler fills the text fields and rebuilds the image grid, then starts a second thread that
 * turns the stored image JSON into a list of URLs. The second step depends on the first, because
 * it reads mMap and appends to the mPicList that updateDetailItem has just created. Tapping an
 * image opens ImageViewBrowser with the URL list.
 */
package fensaro.laoshan.emergencytask.EcologyResources;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import fensaro.laoshan.emergencytask.ActivityEx;
import fensaro.laoshan.emergencytask.EmergencyTask.EmergencyTaskTabActivity;
import fensaro.laoshan.emergencytask.Net.NetConnectCheck;
import fensaro.laoshan.emergencytask.Net.WebServiceMananger;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名 ： EcologyDetailActivity (生态物种详细信息)
 */
public class EcologyDetailActivity extends ActivityEx {
	private Context mContext;
	/**
	 * Together with mFtag, sent as entityID and entityTag in the GetResource request; both come
	 * from the launching intent and stay null if it carried no extras.
	 */
	private String mFid; // 列表id
	private String mFtag;
	/**
	 * Set on the main thread when MSG_GET_DATA_SUCCEED arrives, and read afterwards by GetAttch on
	 * a worker thread.
	 */
	private HashMap<String, String> mMap; // 生态资源详细信息
	private String mName; // 生态资源名称
	private GridView mImagegrid;// 存放上传的图片的gridview
	private EcologyAttachAdapter mPicAdapter;
	/**
	 * Recreated empty by updateDetailItem on every successful detail load and then filled by
	 * GetAttch; the same list object is handed to the adapter and to the image browser.
	 */
	private ArrayList<String> mPicList;// 保存图片

	// 获取数据失败
	private final int MSG_GET_DATA_FAIL = 0;
	// 获取到数据
	private final int MSG_GET_DATA_SUCCEED = 1;
	// 无网络
	private final int MSG_NO_NETWORK = 2;

	// 获取图片列表失败
	private final int MSG_GETATTCHDATA_FAIL = 3;
	// 获取到图片列表
	private final int MSG_GETATTCHDATA_SUCCEED = 4;
	/**
	 * 当handler接收到消息时的响应事件
	 */
	private Handler myhandle = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Every message closes the progress dialog first, including MSG_NO_NETWORK, which has
			// no case of its own and so causes nothing else.
			closeProgressDialog();
			switch (msg.what) {
			case MSG_GET_DATA_FAIL:
				showToast(errMsg);
				break;

			case MSG_GET_DATA_SUCCEED:
				mMap = (HashMap<String, String>) msg.obj;
				updateDetailItem(mMap);
				// Started here rather than in onResume so the image parse runs only after mMap is
				// set and updateDetailItem has created mPicList and the adapter.
				getAttchData();
				break;
			case MSG_GETATTCHDATA_FAIL:
				mPicAdapter.setData(null);
				mPicAdapter.notifyDataSetChanged();
				break;
			case MSG_GETATTCHDATA_SUCCEED:
				mPicAdapter.setData(mPicList);
				mImagegrid = (GridView) findViewById(R.id.image_grid);
				LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) mImagegrid
						.getLayoutParams();
				// Height is rows times 137 pixels, with rows taken as count divided by columns
				// plus one in integer arithmetic; 5 images in 3 columns give (1 + 1) * 137 = 274,
				// and 6 images give (2 + 1) * 137 = 411.
				par.height = (mPicAdapter.getCount()
						/ mImagegrid.getNumColumns() + 1) * 137;
				mImagegrid.setLayoutParams(par);
				mPicAdapter.notifyDataSetChanged();

				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecology_detail);
		this.mContext = this;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mFid = bundle.getString("fid");
			mFtag = bundle.getString("ftag");
			mName = bundle.getString("fname");
		}
		initView();
	}

	/**
	 * Runs on a worker thread, so it reports back only through messages to myhandle and touches no
	 * views.
	 */
	private void GetDetail() {
		HashMap<String, String> pars = new HashMap<String, String>();
		JSONObject jsondata = new JSONObject();
		try {
			JSONObject query = new JSONObject(); // 创建JSON对象
			query.put("entityTag", mFtag);
			query.put("entityID", mFid);
			JSONObject reqObject = new JSONObject(); // 创建JSON对象
			reqObject.put("query", query);
			// The request body has the shape {"ReqObject":{"query":{"entityTag":...,
			// "entityID":...}}}.
			jsondata.put("ReqObject", reqObject);
		} catch (JSONException jsonerr) {
			jsonerr.printStackTrace();
		}

		Gson gson = new Gson();
		String gsonString = gson.toJson(jsondata);
		// The Gson string is only printed; the request itself sends jsondata.toString().
		System.out.println(gsonString);

		pars.put("RequestCode", "GetResource");
		pars.put("RequestData", jsondata.toString());
		WebServiceMananger wsm = new WebServiceMananger(mContext,
				"GetAnimals", pars);
		String result = wsm
				.OpenConnect("mapscope_webservice/webServices/service?wsdl");
		// A null or empty reply is reported with the generic exp_getdata text.
		if (result != null && !result.equals("")) {
			String resobj = JsonUtil.GetJsonString(result, "ResObject");
			int resultFlag = JsonUtil.GetJsonInt(resobj, "resultFlag");
			// Any resultFlag other than 1 counts as failure, and the server's errMsg is what the
			// toast shows.
			if (resultFlag != 1) {
				errMsg = JsonUtil.GetJsonString(resobj, "errMsg");
				myhandle.sendEmptyMessage(MSG_GET_DATA_FAIL);
			} else {
				JSONArray jsonArray = JsonUtil.GetJsonArray(resobj, "content");
				ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> itemhash = new HashMap<String, String>();
				// Each content element is a name/value pair; names outside the listed keys are
				// ignored, and a repeated name overwrites the earlier value because the map keeps
				// one entry per key.
				for (int i = 0; i < jsonArray.length(); i++) {

					try {
						if (jsonArray.getJSONObject(i).get("name")
								.equals("fid")) {
							itemhash.put("fid", jsonArray.getJSONObject(i)
									.getString("value"));
						}
						if (jsonArray.getJSONObject(i).get("name")
								.equals("faliasname")) {
							itemhash.put("faliasname", jsonArray
									.getJSONObject(i).getString("value"));
						}
						if (jsonArray.getJSONObject(i).get("name")
								.equals("fname")) {
							itemhash.put("fname", jsonArray.getJSONObject(i)
									.getString("value"));
						}
						if (jsonArray.getJSONObject(i).get("name")
								.equals("ftype")) {
							itemhash.put("ftype", jsonArray.getJSONObject(i)
									.getString("value"));
						}
						if (jsonArray.getJSONObject(i).get("name")
								.equals("fclasses")) {
							itemhash.put("fclasses", jsonArray
									.getJSONObject(i).getString("value"));
						}
						if (jsonArray.getJSONObject(i).get("name")
								.equals("forder")) {
							itemhash.put("forder", jsonArray.getJSONObject(i)
									.getString("value"));
						}
						if (jsonArray.getJSONObject(i).get("name")
								.equals("ffamily")) {
							itemhash.put("ffamily", jsonArray
									.getJSONObject(i).getString("value"));
						}
						if (jsonArray.getJSONObject(i).get("name")
								.equals("fgenus")) {
							itemhash.put("fgenus", jsonArray.getJSONObject(i)
									.getString("value"));
						}
						if (jsonArray.getJSONObject(i).get("name")
								.equals("flatinname")) {
							itemhash.put("flatinname", jsonArray
									.getJSONObject(i).getString("value"));
						}
						if (jsonArray.getJSONObject(i).get("name")
								.equals("fprotectlevel")) {
							itemhash.put("fprotectlevel", jsonArray
									.getJSONObject(i).getString("value"));
						}
						if (jsonArray.getJSONObject(i).get("name")
								.equals("fimageid")) {
							// The image field fimageid is stored under thumb_url; its value is
							// itself a JSON array that GetAttch parses later.
							itemhash.put("thumb_url", jsonArray
									.getJSONObject(i).getString("value"));
						}

					} catch (JSONException e) {
						// A bad element is skipped and the loop continues with the next one, so
						// the map may hold only some of the fields.
						e.printStackTrace();
					}

				}
				Message message = new Message();
				message.obj = itemhash;
				message.what = MSG_GET_DATA_SUCCEED;
				myhandle.sendMessage(message);
			}
		} else {
			errMsg = getString(R.string.exp_getdata);
			myhandle.sendEmptyMessage(MSG_GET_DATA_FAIL);
		}
	}

	/**
	 * Parses mMap's thumb_url as a JSON array of objects and appends each object's value to
	 * mPicList; when thumb_url is absent the list stays empty and success is still posted with
	 * zero images.
	 */
	private void GetAttch() {
		try {
			String thumb_url = mMap.get("thumb_url");
			if (thumb_url != null) {
				JSONArray jsonArray = JsonUtil.GetJsonArray(thumb_url);
				for (int i = 0; i < jsonArray.length(); i++) {
					String value = jsonArray.getJSONObject(i).get("value")
							.toString();
					mPicList.add(value);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mPicList != null) {
			Message message = new Message();
			message.what = MSG_GETATTCHDATA_SUCCEED;
			message.obj = mPicList;
			myhandle.sendMessage(message);
		} else {
			errMsg = getString(R.string.exp_getdata);
			myhandle.sendEmptyMessage(MSG_GETATTCHDATA_FAIL);
		}
	}

	/**
	 * 获取服务器接口数据
	 */
	private void getData() {
		// The dialog is shown before the connectivity check, so the no-network path also sends a
		// message through the handler to close it.
		showProgressDialog(R.string.GettingData);
		if (NetConnectCheck.isConnect(EcologyDetailActivity.this)) {
			new Thread() {
				public void run() {
					GetDetail();
				}

			}.start();
		} else {
			errMsg = getString(R.string.no_network);
			myhandle.sendEmptyMessage(MSG_NO_NETWORK);
		}
	}

	/**
	 * 获取服务器接口数据
	 */
	private void getAttchData() {
		showProgressDialog(R.string.GettingData);
		if (NetConnectCheck.isConnect(EcologyDetailActivity.this)) {
			new Thread() {
				public void run() {
					GetAttch();
				}

			}.start();
		} else {
			errMsg = getString(R.string.no_network);
			myhandle.sendEmptyMessage(MSG_NO_NETWORK);
		}
	}

	private void initView() {
		TextView text = (TextView) findViewById(R.id.title);
		text.setText(mName);
		// 返回按钮
		((Button) findViewById(R.id.btnReturn))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		Button btnSet = (Button) findViewById(R.id.btnset);
		btnSet.setVisibility(View.VISIBLE);
		btnSet.setText(R.string.emergency_task);
		btnSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(EcologyDetailActivity.this,
						EmergencyTaskTabActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume means that returning from the image browser or the task screen
		// fetches the detail again and rebuilds the image list.
		getData();
	}

	/**
	 * Ignores a null map; otherwise each text field is set from its key, and a key missing from
	 * the map passes null to setText.
	 */
	private void updateDetailItem(HashMap<String, String> hashmap) {
		if (hashmap == null) {
			return;
		}

		((TextView) findViewById(R.id.chinese_name)).setText(hashmap
				.get("fname"));
		((TextView) findViewById(R.id.aliases)).setText(hashmap
				.get("faliasname"));
		((TextView) findViewById(R.id.latin_names)).setText(hashmap
				.get("flatinname"));
		((TextView) findViewById(R.id.type)).setText(hashmap.get("ftype"));
		((TextView) findViewById(R.id.gang)).setText(hashmap.get("fclasses"));
		((TextView) findViewById(R.id.item)).setText(hashmap.get("forder"));
		((TextView) findViewById(R.id.branch)).setText(hashmap.get("ffamily"));
		((TextView) findViewById(R.id.genus)).setText(hashmap.get("fgenus"));
		((TextView) findViewById(R.id.protection_level)).setText(hashmap
				.get("fprotectlevel"));

		mImagegrid = (GridView) findViewById(R.id.image_grid);
		// 默认+
		BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_thumbnail);
		// 添加图片链接数据
		mPicList = new ArrayList<String>();
		// The adapter starts with no data, so the grid is empty until MSG_GETATTCHDATA_SUCCEED
		// supplies mPicList.
		mPicAdapter = new EcologyAttachAdapter(mContext, null);
		mImagegrid.setAdapter(mPicAdapter);// 不设置此项会无法显示
		// 设置gridview的item click监听器
		mImagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 查看大图
				Intent enLargeintent = new Intent(EcologyDetailActivity.this,
						ImageViewBrowser.class);
				// The clicked position is not passed on; the browser receives the complete URL
				// list.
				Bundle mBundle = new Bundle();
				mBundle.putStringArrayList("picList", mPicList);
				enLargeintent.putExtras(mBundle);
				startActivity(enLargeintent);
			}
		});
	}

	/**
	 * 生物资源附件适配器
	 */
	class EcologyAttachAdapter extends BaseAdapter {

		/**
		 * Shadows the activity's mContext field; this one is the context used to inflate item
		 * views.
		 */
		private Context mContext; // 上下文
		private ArrayList<String> mList; // 数据列表

		DisplayMetrics display;

		/**
		 * 构造方法
		 * 
		 * @param context
		 *            上下文
		 * @param list
		 *            数据
		 */
		public EcologyAttachAdapter(Context context,
				ArrayList<String> list) {
			this.mContext = context;
			this.mList = list;
		}

		@Override
		public int getCount() {
			// A null list, as set on MSG_GETATTCHDATA_FAIL, counts as an empty grid.
			if (mList == null)
				return 0;
			return mList.size();
		}

		public void setData(ArrayList<String> list) {
			this.mList = list;
		}

		@Override
		public String getItem(int position) {
			if (mList == null)
				return null;
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled item views keep their ViewHolder in the tag, so findViewById runs only when
			// a view is first inflated.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.ecologydetail_gridview_item, null);
				holder = new ViewHolder();
				holder.mImageView = (ImageView) convertView
						.findViewById(R.id.iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 设置数据
			String thumb_url = getItem(position).toString();// 设置缩图
			// FIT_XY stretches each image to fill the cell regardless of its aspect ratio, and
			// ImageLoader loads the URL into the view asynchronously.
			holder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(thumb_url,
					holder.mImageView);

			return convertView;
		}

		class ViewHolder {
			ImageView mImageView;
		}

	}

}
