/*
 * Binds each finished patrol record (a PatrolTask.EventResult) from a caller-supplied list to a
 * row of patrol_task_completed_item. Each row shows the point, the type, the done and required
 * counts, the last patrol date, a time window and a description that a tap on the row expands or
 * collapses. Rows are recycled through a ViewHolder kept as the view's tag. Because of that,
 * getView resets the bottom padding and the expand state on every bind before filling the fields.
 */
package fensaro.laoshan.emergencytask.Patrol;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.util.CommonUtils;
import fensaro.laoshan.emergencytask.util.DpUtil;

import java.util.ArrayList;

public class PatrolTaskCompletedAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; a null list makes getCount report zero rows and getItem
	 * return null.
	 */
	private ArrayList<PatrolTask.EventResult> mList;
	private LayoutInflater mInflater;
	private Context mContext;

	public PatrolTaskCompletedAdapter(Context context,
			ArrayList<PatrolTask.EventResult> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	public void setIPatrolTask(IpatrolTask pTask) {

	}

	@Override
	public int getCount() {
		if (mList == null)
			return 0;
		return mList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		if (mList == null) {
			return null;
		}

		return mList.get(position);
	}

	/**
	 * Only replaces the reference; it does not call notifyDataSetChanged, so an attached list view
	 * keeps its old rows until it is notified.
	 */
	public void setData(ArrayList<PatrolTask.EventResult> list) {
		mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PatrolTask.EventResult finishedPatrolTask = (PatrolTask.EventResult) getItem(position);

		if (finishedPatrolTask == null) {
			return null;
		}
		ViewHolder holder = null;
		if (convertView == null) {
			// Views are looked up once per inflated row and cached in the holder, so later binds
			// of a recycled view skip findViewById.
			convertView = mInflater.inflate(R.layout.patrol_task_completed_item, null);
			holder = new ViewHolder();
			holder.itemView = (LinearLayout) convertView.findViewById(R.id.item_view);
			holder.patrol_point = (TextView) convertView.findViewById(R.id.patrol_point);
			holder.patrol_type = (TextView) convertView.findViewById(R.id.patrol_type);
			holder.lab_times = (TextView) convertView.findViewById(R.id.lab_times);
			holder.lab_total = (TextView) convertView.findViewById(R.id.lab_total);
			holder.patrol_finished_date = (TextView)convertView.findViewById(R.id.pt_finished_date);
			holder.patrol_time = (TextView) convertView.findViewById(R.id.patrol_time);
			holder.patrol_description = (TextView) convertView.findViewById(R.id.patrol_description);
			holder.expand_icon = (ImageView) convertView.findViewById(R.id.expand_icon);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the last row of a list with at least three rows gets 78dp of bottom padding: with 3
		// rows position 2 is padded, with 2 rows position 1 is not. The else branch clears padding
		// that a recycled last-row view may still carry.
		if (position>1 && position == mList.size() - 1) {
			int padding_bottom = DpUtil.dip2px(mContext, 78.0F);
			convertView.setPadding(0, 0, 0, padding_bottom);
		} else {
			convertView.setPadding(0, 0, 0, 0);
		}
		holder.patrol_point.setText(finishedPatrolTask.PointName);
		holder.patrol_type.setText(finishedPatrolTask.WatchTypeName);
		holder.lab_times.setText(finishedPatrolTask.WatchedTimes);
		holder.lab_total.setText(finishedPatrolTask.WatchTimes);
		holder.patrol_finished_date.setText(CommonUtils.ConvertDate(finishedPatrolTask.LastWatchDatetime));
		String beginTime = finishedPatrolTask.BeginTime;
		String endTime = finishedPatrolTask.EndTime;
		// Cuts each time at its last colon, so "08:30:00" and "17:00:00" give "08:30-17:00"; both
		// times must be non-null and contain a colon.
		holder.patrol_time.setText(beginTime.substring(0, beginTime.lastIndexOf(":")) + "-" + endTime.substring(0, endTime.lastIndexOf(":")));
		holder.patrol_description.setText(finishedPatrolTask.Description);
		// A recycled view shows its new task collapsed.
		holder.openState = false;
		holder.patrol_description.setMaxLines(2);
		holder.patrol_description.setEllipsize(TextUtils.TruncateAt.END);
		holder.expand_icon.setBackgroundResource(R.drawable.icon_subarrow_down);

		// The listener captures this holder, not the position, so a tap toggles whatever task the
		// view currently shows; each bind replaces the previous listener.
		final ViewHolder finalHolder = holder;
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!finalHolder.openState) {
					// openState is false here, so this is setSingleLine(false), which lifts the
					// two-line cap set at bind time and lets the full description show.
					finalHolder.patrol_description.setSingleLine(finalHolder.openState);
					finalHolder.patrol_description.setEllipsize(null);
					finalHolder.openState = true;
					finalHolder.expand_icon.setBackgroundResource(R.drawable.icon_subarrow_up);
				} else {
					finalHolder.patrol_description.setMaxLines(2);
					finalHolder.patrol_description.setEllipsize(TextUtils.TruncateAt.END);
					finalHolder.openState = false;
					finalHolder.expand_icon.setBackgroundResource(R.drawable.icon_subarrow_down);
				}
			}
		});
		return convertView;
	}


	/**
	 * One instance per inflated row view, reached through the view's tag.
	 */
	class ViewHolder {
		LinearLayout itemView;
		TextView patrol_point;
		TextView patrol_type;
		TextView lab_times;
		TextView lab_total;
		TextView patrol_finished_date;
		TextView patrol_time;
		TextView patrol_description;
		ImageView expand_icon;
		// expand flag of the row this view shows
		boolean openState;
	}
}
