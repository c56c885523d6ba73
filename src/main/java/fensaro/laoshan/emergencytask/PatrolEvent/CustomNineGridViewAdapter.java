/*
 * Extends the nine-grid click adapter so that each image cell it builds is a plain ImageView
 * scaled with CENTER_CROP.
 */
package fensaro.laoshan.emergencytask.PatrolEvent;

import android.content.Context;
import android.widget.ImageView;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;

import java.util.List;

public class CustomNineGridViewAdapter extends NineGridViewClickAdapter {

    public CustomNineGridViewAdapter(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
    }

    @Override
    protected ImageView generateImageView(Context context) {
        ImageView iv = new ImageView(context);
        // CENTER_CROP keeps the aspect ratio, fills the whole cell and cuts off whatever
        // overflows.
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return iv;
    }
}
