/*
 * Pager adapter that shows one product image per page and opens GalleryActivity with all images on
 * tap. The constructor keeps the given list of maps and flattens every value of every map into
 * images. instantiateItem inflates a page, loads that map's images entry with Glide and returns
 * the view itself as the page key, which isViewFromObject and destroyItem rely on.
 */
package LorsaTo;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valdenia.valdenia.GalleryActivity;
import com.valdenia.valdenia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class product_details_images_Adapter extends PagerAdapter {

	/**
	 * Each adapter keeps its own pages and gallery images.
	 */
	public ArrayList<HashMap<String, String>> IMAGESs;
	public ArrayList<String> images;
	HashMap<String, String> resultp = new HashMap<String, String>();


	private LayoutInflater inflater;
	private Context context;
	String strArr[];
	
	public product_details_images_Adapter(Context context,
			ArrayList<HashMap<String, String>> IMAGE_pd) {
		this.IMAGESs = new ArrayList<HashMap<String, String>>();
		IMAGESs.clear();
		this.context = context;
		IMAGESs = IMAGE_pd;
		strArr = new String[IMAGESs.size()];
		inflater = LayoutInflater.from(context);

		int i = 0;
		images = new ArrayList<String>();
		// Every value is collected, not only the images key; with two maps of one entry each,
		// images holds two strings, and HashMap fixes no order among one map's values.
		for (HashMap<String, String> map : IMAGESs) {
			for (String value : map.values()) {
				images.add(value);
				i++;
			}
		}

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Pages count maps while images counts all values, so the two sizes can differ.
		return IMAGESs.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View imageLayout = inflater.inflate(
				R.layout.slidingimages_layout_product_detail, view, false);

		resultp = IMAGESs.get(position);

		assert imageLayout != null;
		ImageView imageView = imageLayout.findViewById(R.id.imaged);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, GalleryActivity.class);
				// Every page passes the same full list, not just its own image.
				intent.putStringArrayListExtra("images", images);
				context.startActivity(intent);

			}
		});

		Glide.with(context).load(resultp.get("images")).into(imageView);

		view.addView(imageLayout, 0);

		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	/**
	 * No state is saved or restored, so after recreation the pages are rebuilt from IMAGESs.
	 */
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
}
