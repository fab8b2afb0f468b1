/*
 * Keeps the picked image paths, at most six, for a grid in which one trailing null entry stands
 * for an "add" tile. getView draws that null as the upload placeholder, which opens the gallery
 * popup, and draws each real path as a thumbnail with a delete button. The overridden
 * notifyDataSetChanged restores the rule of one trailing null only while fewer than six paths are
 * held, so each change to the list is followed by it. The gallery gets the current paths, and when
 * it is dismissed its selection replaces the list.
 */
package com.lorrezo.car.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorrezo.car.R;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.gallery.GalleryPopFragment;
import com.lorrezo.car.weight.gallery.LArrayList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EditImageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Upper limit on real paths; it also decides whether the placeholder tile is shown and is
	 * passed on to the gallery.
	 */
	private final int maxCount = 6;
	private GalleryPopFragment gallery;
	private List<String> list = new ArrayList<String>();

	public EditImageAdapter(Context context) {
		this.context = context;
		// With an empty list this appends the placeholder, so a new adapter shows exactly one
		// upload tile.
		notifyDataSetChanged();
	}

	/** 获取已选择的图片路径 */
	public List<String> getSelectedPaths() {
		// The copy is filled from the list and then loses the null placeholder, so callers get
		// only real paths and changes to it do not reach the grid.
		ArrayList<String> paths = new ArrayList<String>(0);
		paths.addAll(list);
		paths.remove(null);
		return paths;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new item view is inflated on every call and convertView is not reused.
		View view = View.inflate(context, R.layout.item_image_edit, null);
		View container = view.findViewById(R.id.container);
		ViewGroup.LayoutParams lp = container.getLayoutParams();
		// Square tile a third of Tool.screenWidth wide, for example 1080 gives 360 by 360.
		lp.width = Tool.screenWidth / 3;
		lp.height = Tool.screenWidth / 3;
		container.setLayoutParams(lp);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		View deleteView = view.findViewById(R.id.delete);
		if (list.get(position) == null) {
			deleteView.setVisibility(View.GONE);
			image.setImageResource(R.drawable.upload_img);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goGallery();
				}
			});
		} else {
			image.setImageBitmap(null);
			image.setOnClickListener(null);
			// The list holds local file paths, so the file scheme is prefixed for ImageLoader.
			ImageLoader.getInstance().displayImage("file://" + list.get(position), image);
			deleteView.setVisibility(View.VISIBLE);
			// The path is kept in the tag so the click removes the entry by value rather than by a
			// position that can shift.
			deleteView.setTag(list.get(position));
			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					list.remove(v.getTag());
					// Re-adds the placeholder when a removal drops the count below six, for
					// example six paths become five paths plus the add tile.
					notifyDataSetChanged();
				}
			});
		}
		return view;
	}

	/** 前往选择图片 */
	private void goGallery() {
		gallery = new GalleryPopFragment();
		// The placeholder is taken out so the gallery receives only real paths, then put back so
		// the grid keeps its add tile while the popup is open.
		list.remove(null);
		gallery.setSelectedPaths(list);
		list.add(null);
		gallery.setMaxCount(maxCount);
		gallery.show(((FragmentActivity) context).getSupportFragmentManager(), null);
		// On dismiss the gallery's selection replaces the whole list, and the notify call re-adds
		// the placeholder unless six paths were chosen.
		gallery.setOnDismissCallback(new Runnable() {
			@Override
			public void run() {
				LArrayList slist = gallery.getSelectList();
				list.clear();
				list.addAll(slist);
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public void notifyDataSetChanged() {
		// Example: five paths plus null lose the null, 5 is below 6, and null goes back at the end
		// for a count of 6; six paths stay at 6 with no add tile.
		list.remove(null);
		if (list.size() < maxCount)
			list.add(null);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
