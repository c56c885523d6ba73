package fensaro.laoshan.emergencytask.Attach;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import fensaro.laoshan.emergencytask.Data.AttachmentsBean.GetAttachmentsResultBean;
import fensaro.laoshan.emergencytask.Data.AttchFile;

import java.util.ArrayList;

/**
 * Grid adapter for AttchFile lists. AttchFile holds the same fields as GetAttachmentsResultBean,
 * so each list is handed to an AttchAdapterForResultBean, which shows, downloads and opens the
 * files. A null list shows an empty grid.
 */
public class AttchAdapter extends BaseAdapter {
    private AttchAdapterForResultBean mAdapter;

    public AttchAdapter(Context con, ArrayList<AttchFile> mList) {
        mAdapter = new AttchAdapterForResultBean(con, toResultBeans(mList));
        // thumbnails that finish loading refresh the grid through this adapter
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void setData(ArrayList<AttchFile> lives, boolean isImage) {
        mAdapter.setData(toResultBeans(lives), isImage);
    }

    private static ArrayList<GetAttachmentsResultBean> toResultBeans(ArrayList<AttchFile> files) {
        ArrayList<GetAttachmentsResultBean> beans = new ArrayList<GetAttachmentsResultBean>();
        if (files == null) {
            return beans;
        }
        for (AttchFile file : files) {
            GetAttachmentsResultBean bean = new GetAttachmentsResultBean();
            bean.setURL(file.URL);
            bean.setFileType(file.FileType);
            beans.add(bean);
        }
        return beans;
    }

    public int getCount() {
        return mAdapter.getCount();
    }

    public GetAttachmentsResultBean getItem(int position) {
        return mAdapter.getItem(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return mAdapter.getView(position, convertView, parent);
    }
}
