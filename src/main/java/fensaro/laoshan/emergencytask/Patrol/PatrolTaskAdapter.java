/*
 * Binds PatrolTask.EventResult items to list rows, caching each row's child views in a ViewHolder
 * stored as the view's tag so recycled views are rebound without lookups. Each row shows the
 * point, watch type, watched and target counts, a time range and a description that a tap on the
 * row expands or collapses. The completed button reports the row position through
 * OnCompleteClickListener, and the sample button, hidden by getView, is wired to IpatrolTask.
 * setData swaps the backing list without redrawing, so callers follow it with
 * notifyDataSetChanged.
 */
package fensaro.laoshan.emergencytask.Patrol;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.util.DpUtil;

import java.util.ArrayList;

public class PatrolTaskAdapter extends BaseAdapter {
    private boolean isRefreshable;

    private OnRefreshItemListener refreshListener;


    private LayoutInflater mInflater;
    private Context mContext;
    private IpatrolTask iPatrolTask;
    /**
     * Backing list; it may be null, in which case getCount is 0 and getItem returns null.
     */
    private ArrayList<PatrolTask.EventResult> mList;
    private OnCompleteClickListener completeClickListener;

    /**
     * Keeps the given list itself, so later changes to it appear after notifyDataSetChanged.
     */
    public PatrolTaskAdapter(Context mContext, ArrayList<PatrolTask.EventResult> mList) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mList = mList;
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        } else {
            return mList.size();
        }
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
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    /**
     * Replaces the list only; the caller must call notifyDataSetChanged for the rows to update.
     */
    public void setData(ArrayList<PatrolTask.EventResult> mList) {
        this.mList = mList;
    }

    public void setIPatrolTask(IpatrolTask iPatrolTask) {
        this.iPatrolTask = iPatrolTask;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final PatrolTask.EventResult item = (PatrolTask.EventResult) getItem(position);
        // A null item, from a null list or a null element at this position, makes getView return
        // null.
        if (item == null) return null;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout params of patrol_task_item are not
            // applied.
            convertView = mInflater.inflate(R.layout.patrol_task_item, null);
            holder = new ViewHolder();
            holder.itemView = (LinearLayout) convertView.findViewById(R.id.item_view);
            holder.patrol_point = (TextView) convertView.findViewById(R.id.patrol_point);
            holder.patrol_type = (TextView) convertView.findViewById(R.id.patrol_type);
            holder.lab_times = (TextView) convertView.findViewById(R.id.lab_times);
            holder.lab_total = (TextView) convertView.findViewById(R.id.lab_total);
            holder.patrol_time = (TextView) convertView.findViewById(R.id.patrol_time);
            holder.patrol_description = (TextView) convertView.findViewById(R.id.patrol_description);
            holder.patrol_task_completed = (Button) convertView.findViewById(R.id.patrol_task_completed);
            holder.patrol_task_sample = (Button) convertView.findViewById(R.id.patrol_task_sample);
            holder.expand_icon = (ImageView) convertView.findViewById(R.id.expand_icon);
            // The holder travels with the view as its tag, so a recycled view skips the
            // findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //最后一条加padding
        if (position > 1 && position == mList.size() - 1) {
            convertView.setPadding(0, 0, 0, DpUtil.dip2px(mContext, 78));
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }

        // 隐藏取样按钮
        holder.patrol_task_sample.setVisibility(View.GONE);

        holder.patrol_point.setText(item.PointName);
        holder.patrol_type.setText(item.WatchTypeName);
        holder.lab_times.setText(item.WatchedTimes);
        holder.lab_total.setText(item.WatchTimes);
        String beginTime = item.BeginTime;
        String endTime = item.EndTime;
        // Drops the part after the last colon, e.g. 08:30:00 and 17:00:00 show as 08:30-17:00;
        // both times must be non-null and contain a colon.
        holder.patrol_time.setText(beginTime.substring(0, beginTime.lastIndexOf(":")) + "-"
                + endTime.substring(0, endTime.lastIndexOf(":")));
        holder.patrol_description.setText(item.Description);
        // A recycled view shows its new task collapsed.
        holder.openState = false;
        holder.patrol_description.setMaxLines(2);
        holder.patrol_description.setEllipsize(TextUtils.TruncateAt.END);
        holder.expand_icon.setBackgroundResource(R.drawable.icon_subarrow_down);
        // Listeners are set again on each bind so a recycled view reports its current position;
        // there is no null check here, so setOnCompleteClickListener must be called before any
        // click.
        holder.patrol_task_completed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeClickListener.CompleteClick(position);
            }
        });
        holder.patrol_task_sample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iPatrolTask != null) {
                    iPatrolTask.ItemClicked(position);
                }
            }
        });

        // Final copy for the anonymous listener; the holder belongs to the view, so the flag it
        // flips is the one reset on the next bind.
        final ViewHolder finalHolder = holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finalHolder.openState) {
                    // openState is false here, so this turns single-line mode off, which also
                    // lifts the two-line limit, and clearing ellipsize shows the full text.
                    finalHolder.patrol_description.setSingleLine(finalHolder.openState);
                    finalHolder.patrol_description.setEllipsize(null);
                    finalHolder.openState = true;
                    finalHolder.expand_icon.setBackgroundResource(R.drawable.icon_subarrow_up);
                } else {
                    // Collapsing restores the same two-line, end-ellipsized state that getView
                    // sets when binding.
                    finalHolder.patrol_description.setMaxLines(2);
                    finalHolder.patrol_description.setEllipsize(TextUtils.TruncateAt.END);
                    finalHolder.openState = false;
                    finalHolder.expand_icon.setBackgroundResource(R.drawable.icon_subarrow_down);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        LinearLayout itemView;
        ImageView expand_icon;
        TextView patrol_point;
        TextView patrol_type;
        TextView lab_times;
        TextView lab_total;
        TextView patrol_time;
        TextView patrol_description;
        Button patrol_task_completed;
        Button patrol_task_sample;
        // expand flag of the row this view shows
        boolean openState;
    }

    // 刷新每条item接口
    public void setonRefreshItemListener(OnRefreshItemListener listener) {
        // Also sets isRefreshable; onRefresh forwards to this listener only when one has been set.
        refreshListener = listener;
        isRefreshable = true;
    }

    public void setOnCompleteClickListener(OnCompleteClickListener listener) {
        completeClickListener = listener;
    }

    // 刷新每条item
    private void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    // 刷新每条item监听器
    public interface OnRefreshItemListener {

        void onRefresh();
    }

    /**
     * Implemented by the screen that handles the completed button; it receives the row position
     * passed to getView.
     */
    public interface OnCompleteClickListener {

        void CompleteClick(int position);
    }
}
