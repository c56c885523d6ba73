/*
 * Shows completed tasks as list rows with a creation time, an issuer, an end time and a task text
 * that folds to two lines and opens on a row tap. getView reuses row views through a ViewHolder
 * kept in the view's tag, and on each call it rebinds the text, the fold state and the listeners.
 * The see button opens EmergencyTaskInfoActivity with the row's task id in the "id" extra, started
 * from the context given to the constructor. setData swaps the list reference, and the activity
 * follows each swap with notifyDataSetChanged.
 */
package fensaro.laoshan.emergencytask.EmergencyTask;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fensaro.laoshan.emergencytask.Data.TaskListBean;
import fensaro.laoshan.emergencytask.R;

import java.util.ArrayList;

public class EmergencyTaskCompletedAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Kept to start the detail screen from a row; the completed-task activity passes itself here.
     */
    private Context mContext;
    private ArrayList<TaskListBean.DataBean.PageContentsBean> mList;
    private IemergencyTask iEmergencyTask;

    public EmergencyTaskCompletedAdapter(Context context, ArrayList<TaskListBean.DataBean.PageContentsBean> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mList=list;
        this.mContext=context;
    }

    @Override
    public int getCount() {
        if(mList ==null){
            return 0;
        }
        return mList.size();
    }

    @Override
    public TaskListBean.DataBean.PageContentsBean getItem(int position) {
        if(mList ==null)return null;
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only the reference is swapped; EmergencyTaskCompletedActivity calls notifyDataSetChanged
     * after each swap.
     */
    public void setData(ArrayList<TaskListBean.DataBean.PageContentsBean> value){
        this.mList=value;
    }

    public void setIEmergencyTask(IemergencyTask iEmergencyTask){this.iEmergencyTask= iEmergencyTask;}
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final TaskListBean.DataBean.PageContentsBean obj = getItem(position);
        if (obj == null) {
            return null;
        }
        final ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.emergency_task_completed_item, null);
            holder=new ViewHolder();
            holder.itemView= (LinearLayout) convertView.findViewById(R.id.item_view);
            holder.emergency_task_date= (TextView) convertView.findViewById(R.id.emergency_task_date);
            holder.task_public_owenr= (TextView) convertView.findViewById(R.id.task_public_owenr);
            holder.completed_date= (TextView) convertView.findViewById(R.id.completed_date);
            holder.patrol_description= (TextView) convertView.findViewById(R.id.patrol_description);
            holder.patrol_task_delete= (Button) convertView.findViewById(R.id.patrol_task_delete);
            holder.btn_see_emergency = (Button) convertView.findViewById(R.id.btn_see_emergency);
            holder.expand_icon= (ImageView) convertView.findViewById(R.id.expand_icon);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
		try {
            // Times are shown as the server strings, with no date conversion; a throwing getter
            // leaves the remaining fields with the recycled view's text.
            holder.emergency_task_date.setText(obj.getCreateTime());
            holder.task_public_owenr.setText(obj.getTaskInvoker());
            holder.completed_date.setText(obj.getTaskEndTime());
            holder.patrol_description.setText(obj.getTaskContent());
		} catch (Exception e) {
			e.printStackTrace();
		}

        // A recycled view shows its new task collapsed.
        holder.openState = false;
        holder.patrol_description.setMaxLines(2);
        holder.patrol_description.setEllipsize(TextUtils.TruncateAt.END);
        holder.expand_icon.setBackgroundResource(R.drawable.icon_subarrow_down);
        // The delete button is hidden on every bind; its listener still forwards the position to
        // IemergencyTask when one is set.
        holder.patrol_task_delete.setVisibility(View.GONE);
        holder.patrol_task_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iEmergencyTask!= null){
                    iEmergencyTask.ItemClicked(position);
                }
            }
        });
        // Each tap flips openState: setSingleLine(false) lifts the two-line cap to show the whole
        // text, and the next tap restores two lines with an end ellipsis.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // The listener captures this bind's obj, so a recycled view opens the task it now shows,
        // not the earlier one.
        holder.btn_see_emergency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id =obj.getId();
                Intent intent = new Intent(mContext, EmergencyTaskInfoActivity.class);
                intent.putExtra("id", id);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Child views found once per inflated row and carried in its tag.
     */
    class ViewHolder{
        LinearLayout itemView;
        TextView emergency_task_date;
        TextView task_public_owenr;
        TextView completed_date;
        TextView patrol_description;
        Button patrol_task_delete;
        Button btn_see_emergency;
        ImageView expand_icon;
        // expand flag of the row this view shows
        boolean openState;
    }
}
