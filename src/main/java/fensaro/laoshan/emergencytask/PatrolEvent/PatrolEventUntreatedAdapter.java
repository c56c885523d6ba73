/*
 * Binds patrol event rows to the patrol_event_item layout for a list view. setData swaps the
 * backing list without notifying, so the caller must call notifyDataSetChanged afterwards. Row
 * views are recycled with a ViewHolder kept in the view's tag, and a row click is passed to the
 * IpatrolEvent callback with the row's position.
 */
package fensaro.laoshan.emergencytask.PatrolEvent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fensaro.laoshan.emergencytask.Data.EventListBean;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.util.DpUtil;
import fensaro.laoshan.emergencytask.util.StringUtil;

import java.util.ArrayList;

public class PatrolEventUntreatedAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<EventListBean.DataBean.PageContentsBean> mList;
	private LayoutInflater mInflater;
	private IpatrolEvent iPatrolEvent;

	public PatrolEventUntreatedAdapter(Context context, ArrayList<EventListBean.DataBean.PageContentsBean> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, which is how setData(null) empties the list.
		if (mList == null) {
			return 0;
		}
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		if (mList == null) {
			return null;
		} else {
			return mList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position.
		return position;
	}

	public void setData(ArrayList<EventListBean.DataBean.PageContentsBean> list) {
		mList = list;
	}

	public void setIPatrolEvent(IpatrolEvent patrolEvent) {
		iPatrolEvent = patrolEvent;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		EventListBean.DataBean.PageContentsBean item = (EventListBean.DataBean.PageContentsBean) getItem(position);
		// An item is null only when the list itself is null.
		if (item == null) {
			return null;
		}

		ViewHolder holder;

		// Views are looked up once per new row and kept in the tag so recycled rows skip
		// findViewById.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.patrol_event_item, null);

			holder = new ViewHolder();
			holder.itemView = (RelativeLayout) convertView.findViewById(R.id.item_view);
			holder.patrol_number = (TextView) convertView.findViewById(R.id.patrol_number);
			holder.reprotType = (TextView) convertView.findViewById(R.id.reprotType);
			holder.reprotLevel = (TextView) convertView.findViewById(R.id.reprotLevel);
			holder.patrol_event_date = (TextView) convertView.findViewById(R.id.patrol_event_date);
			holder.patrol_event_description = (TextView) convertView.findViewById(R.id.patrol_event_description);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The last row gets 78dp of bottom padding only when there are at least three rows: with 5
		// rows, position 4 is padded, with 2 rows none is; other rows are reset because a recycled
		// view may still carry the padding.
		if (position > 1 && position == mList.size() - 1) {
			int paddingbutton = DpUtil.dip2px(mContext, 78);
			convertView.setPadding(0, 0, 0, paddingbutton);
		} else {
			convertView.setPadding(0, 0, 0, 0);
		}

        int eventStatus = item.getEventStatus();
        holder.tv_state.setVisibility(View.VISIBLE);
        // The int status is turned into a string here and parsed back in getEventStatus, so that
        // parse always gets digits.
        holder.tv_state.setText(getEventStatus(eventStatus+""));
		holder.patrol_number.setText(item.getId());
		holder.reprotType.setText(item.getEventType());
		holder.reprotLevel.setText(item.getEventLevel());
		holder.patrol_event_date.setText(item.getEventTime());

		String description = StringUtil.Encode(item.getDescription(), false);
		holder.patrol_event_description.setText(description);

		// The listener is set on each bind so the captured position matches the row's current
		// item.
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (iPatrolEvent != null) {
					iPatrolEvent.ItemClicked(position);
				}
			}
		});

		return convertView;
	}

	private String getEventStatus(String type) {
		String strstatus = "";
		// For example status 2 gives the pending label, and any value outside 1 to 4, such as 7,
		// gives the unknown label.
		int itype = Integer.valueOf(type).intValue();
		switch (itype) {
		case 1:
			strstatus = mContext.getString(R.string.untreated);
			break;
		case 2:
			strstatus = mContext.getString(R.string.pending);
			break;
		case 3:
			strstatus = mContext.getString(R.string.processed);
			break;
		case 4:
			strstatus = mContext.getString(R.string.finish_mission);
			break;
		default:
			strstatus = mContext.getString(R.string.unknow_mission);
			break;

		}
		return strstatus;
	}

	class ViewHolder {
		View itemView;
		TextView patrol_number;
		TextView reprotType;
		TextView reprotLevel;
		TextView patrol_event_date;
		TextView patrol_event_description;
		TextView tv_state;
	}
}
