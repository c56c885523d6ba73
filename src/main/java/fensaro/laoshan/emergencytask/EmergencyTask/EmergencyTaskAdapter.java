/*
 * Shows executed emergency tasks as list rows, each with a creation date, an issuer name and a
 * task text that folds to two lines and opens on a row tap. getView inflates emergency_task_item
 * only for a new row view and keeps its child views in a ViewHolder stored as the view's tag, so
 * recycled views skip the lookups. The list is held by reference and swapped through setData. The
 * report button hands the row position to the IemergencyTask that was set, and does nothing while
 * none is set.
 */
package fensaro.laoshan.emergencytask.EmergencyTask;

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

import fensaro.laoshan.emergencytask.Data.ExecutedTaskResult;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.util.CommonUtils;

import java.util.ArrayList;

public class EmergencyTaskAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<ExecutedTaskResult> mList;
    /**
     * Receiver for report-button taps; it may stay null, and taps are then ignored.
     */
    private IemergencyTask iEmergencyTask;

    public EmergencyTaskAdapter(Context context, ArrayList<ExecutedTaskResult> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mList=list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows before setData supplies
        // one.
        if(mList == null){
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        if(mList==null)return null;
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it names a slot rather than a task and changes when the list
        // is replaced.
        return position;
    }

    /**
     * Only the reference is swapped; the list view redraws after the caller calls
     * notifyDataSetChanged.
     */
    public void setData(ArrayList<ExecutedTaskResult> value){
        this.mList=value;
    }

    public void setIEmergencyTask(IemergencyTask iEmergencyTask){this.iEmergencyTask= iEmergencyTask;}
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ExecutedTaskResult obj= (ExecutedTaskResult) getItem(position);
        if (obj == null) {
            return null;
        }
        final ViewHolder holder;

        // Only a fresh view is inflated and searched; a recycled one brings its ViewHolder in its
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.emergency_task_item, null);
            holder=new ViewHolder();
            holder.itemView= (LinearLayout) convertView.findViewById(R.id.item_view);
            holder.emergency_task_date= (TextView) convertView.findViewById(R.id.emergency_task_date);
            holder.task_public_owenr= (TextView) convertView.findViewById(R.id.task_public_owenr);
            holder.patrol_description= (TextView) convertView.findViewById(R.id.patrol_description);
            holder.completed_task_report= (Button) convertView.findViewById(R.id.completed_task_report);
            holder.expand_icon= (ImageView) convertView.findViewById(R.id.expand_icon);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
		try {
            // The creation time goes through CommonUtils.ConvertDate before display; if a setter
            // throws, the stack trace is printed and the later fields keep the recycled view's
            // text.
            holder.emergency_task_date.setText(CommonUtils.ConvertDate(obj.TaskCreateTime));
			holder.task_public_owenr.setText(obj.TaskInvokerName);
			holder.patrol_description.setText(obj.TaskContent);
		} catch (Exception e) {
			e.printStackTrace();
		}

        // A recycled view shows its new task collapsed.
        holder.openState = false;
        holder.patrol_description.setMaxLines(2);
        holder.patrol_description.setEllipsize(TextUtils.TruncateAt.END);
        holder.expand_icon.setBackgroundResource(R.drawable.icon_subarrow_down);
        // Listeners are set again on every bind because they capture this call's position; a
        // recycled view would otherwise report the row it showed before.
        holder.completed_task_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iEmergencyTask!= null){
                    iEmergencyTask.ItemClicked(position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expanding calls setSingleLine(false), since openState is false here, which lifts
                // the two-line cap, and it drops the ellipsis; collapsing restores the two-line,
                // end-ellipsized look set at bind time.
                if(!holder.openState) {
                    holder.patrol_description.setSingleLine(holder.openState);
                    holder.patrol_description.setEllipsize(null);
                    holder.openState=true;
                    holder.expand_icon.setBackgroundResource(R.drawable.icon_subarrow_up);
                }else{
                    holder.patrol_description.setMaxLines(2);
                    holder.patrol_description.setEllipsize(TextUtils.TruncateAt.END);
                    holder.openState=false;
                    holder.expand_icon.setBackgroundResource(R.drawable.icon_subarrow_down);
                }
            }
        });
        return convertView;
    }

    /**
     * Child views of one row, found once and kept with the view through its tag.
     */
    class ViewHolder{
        LinearLayout itemView;
        TextView emergency_task_date;
        TextView task_public_owenr;
        TextView patrol_description;
        Button completed_task_report;
        ImageView expand_icon;
        // expand flag of the row this view shows
        boolean openState;
    }
}
