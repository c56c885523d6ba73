/*
 * Binds PatrolEventResult rows to patrol_event_completed_item views for the processed list and
 * reports taps by position through IpatrolEvent. The activity hands over its list with setData and
 * then calls notifyDataSetChanged. The adapter keeps that same reference, so later changes to the
 * list appear on the next redraw. Inflated rows keep their child views in a ViewHolder stored as
 * the view's tag, so recycled rows skip findViewById.
 */
package fensaro.laoshan.emergencytask.PatrolEvent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fensaro.laoshan.emergencytask.Data.PatrolEventResult;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.util.CommonUtils;
import fensaro.laoshan.emergencytask.util.DpUtil;
import fensaro.laoshan.emergencytask.util.StringUtil;

import java.util.ArrayList;

public class PatrolEventProcessedAdapter extends BaseAdapter {
    static class ViewHolder {
        View itemView;
        TextView patrol_number;//编号
        TextView reprotType;//类型
        TextView reprotLevel;//级别
        TextView disposal_people;//处置人
        TextView disposal_date;//处置日期
        TextView patrol_event_description;//事件描述
    }
    /**
     * Needed only for the dp-to-pixel conversion of the last row's bottom padding.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    private IpatrolEvent iPatrolEvent;
    /**
     *巡查事件数据列表
     */
    private ArrayList<PatrolEventResult> mList;

    public PatrolEventProcessedAdapter(Context context, ArrayList<PatrolEventResult> list){

        mInflater = LayoutInflater.from(context);
        mList = list;
        this.mContext = context;
    }

    public int getCount() {
        // A null list, as at construction or after a failed fetch, counts as zero rows.
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    public Object getItem(int position) {
        if (mList == null) {
            return null;
        }

        // Unchecked index; the list view asks only for positions below getCount.
        return mList.get(position);
    }

    /**
     * Only swaps the reference; notifyDataSetChanged from the caller triggers the redraw.
     */
    public void setData(ArrayList<PatrolEventResult> list){
        mList = list;
    }

    public void setIPatrolEvent(IpatrolEvent iPatrolEvent) {
        this.iPatrolEvent = iPatrolEvent;
    }

    public long getItemId(int position) {
        // The position serves as the ID, so IDs shift when rows are added or removed.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        PatrolEventResult data = (PatrolEventResult) getItem(position);
        if (data == null) {
            return null;
        }

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.patrol_event_completed_item, null);
            holder = new ViewHolder();
            holder.itemView = (RelativeLayout)convertView.findViewById(R.id.item_view);
            holder.patrol_number = (TextView)convertView.findViewById(R.id.patrol_number);
            holder.reprotType = (TextView)convertView.findViewById(R.id.reprotType);
            holder.reprotLevel = (TextView)convertView.findViewById(R.id.reprotLevel);
            holder.disposal_people = (TextView)convertView.findViewById(R.id.disposal_people);
            holder.disposal_date = (TextView)convertView.findViewById(R.id.disposal_date);
            holder.patrol_event_description = (TextView)convertView.findViewById(R.id.patrol_event_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Only a last row at position 2 or later gets 78dp of bottom padding: in five rows
        // position 4 is padded, in two rows position 1 is not. The else branch clears padding left
        // on a recycled view.
        if (position > 1 && position == mList.size() - 1) {
            int bottom = DpUtil.dip2px(mContext, 78.0f);
            convertView.setPadding(0, 0, 0, bottom);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }
        holder.patrol_number.setText(data.EventId);
        holder.reprotType.setText(data.EventTypeName);
        String level = "( " + data.EventLevelName + " )";
        holder.reprotLevel.setText(level);
        holder.disposal_people.setText(data.DealUser);
        // ModifyTime passes through CommonUtils.ConvertDate, and that string passes through
        // ConvertDate again before display.
        String timeDate = CommonUtils.ConvertDate(data.ModifyTime);
        timeDate = CommonUtils.ConvertDate(timeDate);
        holder.disposal_date.setText(timeDate);
        String text = StringUtil.Encode(data.Description, false);
        holder.patrol_event_description.setText(text);
        // The listener is replaced on each bind so the captured position matches this possibly
        // recycled view's current row; nothing is reported until setIPatrolEvent has been called.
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
}
