/*
 * Binds a list of record maps, one HashMap per row keyed by EcologyConstant, to animals_item rows.
 * Each row shows the name, type, class, order and family, plus a thumbnail loaded by ImageLoader.
 * A click on a row's item_view is reported by position to the Icallback set through setIcallback,
 * if there is one. setData swaps the list and getCount reflects it at once, but the list only
 * redraws after the adapter's data-set-changed notification.
 */
package fensaro.laoshan.emergencytask.EcologyResources.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import fensaro.laoshan.emergencytask.EcologyResources.Icallback;
import fensaro.laoshan.emergencytask.R;

import java.util.ArrayList;
import java.util.HashMap;

public class EcologyListViewAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so every new adapter replaces the inflater that all instances share.
	 */
	private static LayoutInflater inflater = null;
	private Icallback mCallback;
	
	public EcologyListViewAdapter(Context context, ArrayList<HashMap<String, String>> collection){
		mContext = context;
		data = collection;
		inflater = (LayoutInflater)mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// A null list shows as zero rows instead of failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}
	
	/**
	 * Replaces the reference only, so no redraw happens until the list is notified.
	 */
	public void setData(ArrayList<HashMap<String, String>> collection){
		data = collection;
	}
	
	public void setIcallback(Icallback callback){
		mCallback = callback;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Holder pattern: the child views are looked up once per inflated row and kept in the tag
		// for recycled rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.animals_item, null);
			holder = new ViewHolder();
			holder.fname = (TextView) convertView.findViewById(R.id.name);
			holder.itemView = (RelativeLayout) convertView.findViewById(R.id.item_view);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.ftype = (TextView) convertView.findViewById(R.id.type);
			holder.fclasses = (TextView) convertView.findViewById(R.id.gang);
			holder.forder = (TextView) convertView.findViewById(R.id.item);
			holder.ffamily = (TextView) convertView.findViewById(R.id.branch);
			convertView.setTag(holder);
	        } else {
	            holder= (ViewHolder) convertView.getTag();
	        }
		HashMap<String, String> map = data.get(position);
		holder.fname.setText(map.get(EcologyConstant.KEY_NAME));
		holder.ftype.setText(map.get(EcologyConstant.KEY_TYPE));
		holder.fclasses.setText(map.get(EcologyConstant.KEY_CLASSES));
		holder.forder.setText(map.get(EcologyConstant.KEY_FORDER));
		holder.ffamily.setText(map.get(EcologyConstant.KEY_FAMILY));
		holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(map.get(EcologyConstant.KEY_THUMB_URL), holder.thumbnail);//设置数据
		// The listener is set again on every bind, so a recycled row reports its current position,
		// not the one it was first built for.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored until a callback is set.
				if (mCallback!=null) {
					mCallback.ItemClicked(position);
				}
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		TextView fname;
		TextView ftype;
		TextView fclasses;
		TextView forder;
		TextView ffamily;
		View itemView;
		ImageView thumbnail;
	}
	
}
