/*
 * Full-screen image browser that reads a list of picture URLs from the "picList" extra and shows
 * them as thumbnails in a Gallery through ImageAdapter. Clicking a gallery item loads that URL
 * into the large image view, with a spinner while it loads and a toast if it fails. The adapter's
 * constructor stores the list in the activity's data field, which the click handler also reads.
 * For that reason the adapter is created before any click can happen. curruntPos remembers the
 * last loaded position so a repeated click on it does nothing.
 */
package fensaro.laoshan.emergencytask.EcologyResources;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import fensaro.laoshan.emergencytask.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageViewBrowser extends Activity
{
	private ArrayList<String> mPicList;
	
	/**
	 * Assigned by the ImageAdapter constructor and read both by the adapter and by the gallery
	 * click handler.
	 */
	private ArrayList<String> data;

	private Context mContext;
	
	/**
	 * Starting at -1 means the first click on any position, including 0, loads an image.
	 */
	private int curruntPos = -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			mPicList = bundle.getStringArrayList("picList");
		}
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.ecology_imageview);
		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new ImageAdapter(this, mPicList));

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (curruntPos == position) {
					return;
				}
				curruntPos = position;
				final ImageView displayImg = ((ImageView) findViewById(R.id.image));
				final ProgressBar spinner = (ProgressBar) findViewById(R.id.loading);
				// The modulo keeps the index inside the list; with 5 URLs, position 3 loads item
				// 3.
				ImageLoader.getInstance().displayImage(data.get(position % data.size()), displayImg,new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,View view) {
								spinner.setVisibility(View.VISIBLE);
							}
							@Override
							public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
								String message = null;
								switch (failReason.getType()) {
								case IO_ERROR:
									message = "Input/Output error";
									break;
								case DECODING_ERROR:
									message = "Image can't be decoded";
									break;
								case NETWORK_DENIED:
									message = "Downloads are denied";
									break;
								case OUT_OF_MEMORY:
									message = "Out Of Memory error";
									break;
								case UNKNOWN:
									message = "Unknown error";
									break;
								}
								Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
								spinner.setVisibility(View.GONE);
							}
							@Override
							public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
								spinner.setVisibility(View.GONE);
							}
						});
			}
		});
		// Index 1 makes the second image the initially selected gallery item.
		gallery.setSelection(1);
	}

	public class ImageAdapter extends BaseAdapter
	{

		private LayoutInflater mInflater;

		/**
		 * Stores the list in the outer activity's data field, so the click handler works from the
		 * same list the adapter shows.
		 */
		public ImageAdapter(Context context, ArrayList<String> collection) {
			data = collection;
			Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>(getCount());
			mInflater = LayoutInflater.from(ImageViewBrowser.this);
		}

		public int getCount()
		{
			// A missing "picList" extra leaves the list null, which shows as an empty gallery.
			return data == null ? 0 : data.size();
		}

		public Object getItem(int position)
		{
			// Returns the position itself rather than the URL.
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled thumbnail view when the Gallery supplies one and inflates
			// gallery_item only otherwise.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = (ImageView) mInflater.inflate(R.layout.gallery_item,parent, false);
			}
			ImageLoader.getInstance().displayImage(data.get(position % getCount()), imageView);
			return imageView;
		}

		class ViewHolder {
			ImageView mImageView;
		}

	}
}
