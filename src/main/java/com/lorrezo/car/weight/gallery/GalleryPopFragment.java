/*
 * Shows a full-screen image picker dialog. A worker thread reads every image path, then a
 * three-column grid shows the images after a leading camera cell, and each tap toggles a path in a
 * shared selection list capped at maxCount. A folder list switches the grid to one folder's
 * images, which are fetched once and cached by folder id, and a pager previews the selection and
 * can remove entries. The caller must set a dismiss callback before the dialog is shown, or it
 * closes itself at once; the callback runs only after the complete button is pressed with at least
 * one image selected.
 */
package com.lorrezo.car.weight.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrezo.car.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryPopFragment extends DialogFragment implements OnClickListener {

	private Runnable onDismissCallback;
	private Activity activity;
	private Toast toast;
	private View backBtn, completeBtn;
	private TextView previewBtn;
	private TextView folderBtn;
	private GridView gridview;
	private Ms helper = new Ms();
	private ImageAdapter adapter;
	private final int camera_res = R.drawable.ic_launcher;
	/**
	 * Shared by the grid, the preview pager and the caller; once images have loaded, its size
	 * listener keeps the count label current.
	 */
	private LArrayList selectList = new LArrayList();
	/**
	 * Loaded off the UI thread; once it has been shown in the grid it also holds a null at index 0
	 * for the camera cell.
	 */
	private List<String> allImageList = new ArrayList<String>(0);
	/**
	 * Maps a folder id to that folder's image paths, filled the first time a folder is chosen so
	 * later choices skip the query.
	 */
	private HashMap<String, List<String>> imageMap = new HashMap<String, List<String>>(0);
	private AlertDialog folderDialog;
	/**
	 * After the first load, index 0 holds a null that stands for the all-images row.
	 */
	private ArrayList<ImageDirInfo> allFolderInfoList = new ArrayList<ImageDirInfo>(0);
	/**
	 * Upper bound on selections; the default of 1 allows only a single image to be picked.
	 */
	private int maxCount = 1;
	private String firstImagePath;
	private File parentDir;
	private File cameraFile;
	/**
	 * Matched in onActivityResult to recognise the camera's return.
	 */
	private int requestCode = 96;
	/**
	 * Set only by the complete button, so back or any other dismissal closes without running the
	 * callback.
	 */
	private boolean canCallBack = false;

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/**
	 * The previous selection is cleared first so the given paths aren't added twice.
	 */
	public void setSelectedPaths(List<String> oldImage) {
		selectList.clear();
		selectList.addAll(oldImage);
	}

	/**
	 * Returns the live list rather than a copy, so the caller sees later picks and removals.
	 */
	public LArrayList getSelectList() {
		return selectList;
	}

	public void setOnDismissCallback(Runnable onDismissCallback) {
		this.onDismissCallback = onDismissCallback;
	}

	/**
	 * Deletes the plain files in the camera folder, where photos taken through the camera cell are
	 * written, and leaves subfolders alone; parentDir is set in onAttach, so the fragment must
	 * have been attached first.
	 */
	public void deleteCacheImage() {
		if (parentDir.listFiles() != null) {
			for (File f : parentDir.listFiles()) {
				if (f.isFile())
					f.delete();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Applied before the dialog is created, giving a full-screen light theme without a title
		// bar.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);

		// Camera shots are written into this folder, so it is created up front.
		parentDir = new File(Ms.getUsefullExternalFileDir(getActivity(), "/my_gallery_cache")
				.getAbsolutePath());
		parentDir.mkdirs();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.gallery_page, null);
		gridview = (GridView) rootView.findViewById(R.id.gridview);
		backBtn = rootView.findViewById(R.id.back);
		completeBtn = rootView.findViewById(R.id.complete);
		folderBtn = (TextView) rootView.findViewById(R.id.folder);
		previewBtn = (TextView) rootView.findViewById(R.id.preview);

		previewBtn.setText("当前选中0张");

		backBtn.setOnClickListener(this);
		completeBtn.setOnClickListener(this);
		folderBtn.setOnClickListener(this);
		previewBtn.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a callback the picker has no way to hand back its result, so it closes
		// immediately.
		if (onDismissCallback == null) {
			dismiss();
		} else {
			// Reading every image path can be slow, so it runs on a worker thread and the result
			// is applied on the UI thread.
			new Thread() {
				public void run() {
					allImageList = helper.getAllImagePath(activity);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// Taken before setShowingImagesDate, whose adapter inserts a null at
							// index 0; the folder list uses this path as the all-images thumbnail.
							firstImagePath = allImageList.isEmpty() ? null : allImageList.get(0);
							setShowingImagesDate(allImageList);
							// The label listener is installed only now, so selection changes made
							// before loading finishes don't update the label.
							doPreviewCount();
							// The picker may have been closed while the images were read.
							if (getView() != null)
								getView().findViewById(R.id.bottom).setVisibility(View.GONE);
						}
					});
				}
			}.start();
		}
	}

	/**
	 * A fresh adapter is built for each list, so the grid resets to show exactly the given list.
	 */
	private void setShowingImagesDate(List<String> list) {
		if (list == null)
			list = new ArrayList<String>();
		adapter = new ImageAdapter(list);
		gridview.setAdapter(adapter);
	}

	private void doPreviewCount() {
		// Replaces the list's size listener, so every add or remove rewrites the count label.
		selectList.setOnSizeChangedListener(new Runnable() {
			@Override
			public void run() {
				previewBtn.setText("当前选中" + selectList.size() + "张");
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			dismiss();
		} else if (v == completeBtn) {
			// Complete refuses an empty selection with a toast, and preview opens only when
			// something is selected.
			if (selectList.isEmpty())
				showToast("请选择图片");
			else {
				canCallBack = true;
				dismiss();
			}
		} else if (v == folderBtn) {
			showFolders();
		} else if (previewBtn == v) {
			if (selectList.size() != 0)
				showPreviewDialog();
		}

	}

	private void showFolders() {
		// Created before the emptiness check because its constructor is what loads the folder
		// list; checking first would find the list empty on first use.
		final FolderAdapter ada = new FolderAdapter();
		if (allFolderInfoList == null || allFolderInfoList.isEmpty()) {
			showToast("无更多相册");
			return;
		}
		ListView listview = new ListView(activity);
		listview.setBackgroundColor(Color.WHITE);
		listview.setAdapter(ada);
		listview.setOnItemClickListener(ada);
		// Three quarters of the screen height, with the integer division done first: 1920 px gives
		// 1920 / 4 = 480, times 3 = 1440.
		int height = activity.getResources().getDisplayMetrics().heightPixels / 4 * 3;
		folderDialog = helper.showDialog(activity, listview, 0, 0, LinearLayout.LayoutParams.MATCH_PARENT, height,
				true, Gravity.BOTTOM, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The new photo is added only if the camera actually wrote the file and it isn't already
		// selected; the add fires the size listener, which updates the label.
		if (requestCode == this.requestCode)
			if (cameraFile != null && cameraFile.exists()) {
				if (!selectList.contains(cameraFile.getAbsolutePath())) {
					selectList.add(cameraFile.getAbsolutePath());
				}
			}
		// Cleared for every result, so a later result can't re-add a stale file.
		cameraFile = null;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (canCallBack)
			onDismissCallback.run();
	}

	private class FolderAdapter extends BaseAdapter implements OnItemClickListener {
		private DisplayImageOptions mOptions;

		/**
		 * The folder list is loaded only once; when it isn't empty, a null is put at the front for
		 * the all-images row, which getView and onItemClick handle as position 0.
		 */
		public FolderAdapter() {
			if (allFolderInfoList == null || allFolderInfoList.isEmpty()) {
				allFolderInfoList = helper.getAllImageDir(activity);
				if (allFolderInfoList != null && !allFolderInfoList.isEmpty())
					allFolderInfoList.add(0, null);
			}
			mOptions = helper.getImageOption(0, 0, Config.RGB_565, false, true, 0);
		}

		public int getCount() {
			return allFolderInfoList.size();
		}

		public Object getItem(int position) {
			return allFolderInfoList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(activity, R.layout.gallery_item_page_folder, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.num = (TextView) convertView.findViewById(R.id.num);
				convertView.setTag(holder);
			} else
				holder = (Holder) convertView.getTag();

			// Row 0 is the all-images entry, showing the total and the first image read.
			if (position == 0) {
				holder.name.setText("全部图片");
				holder.num.setText("Total Count : " + (allImageList == null ? 0 : allImageList.size()));
				ImageLoader.getInstance().displayImage("file://" + firstImagePath, holder.image, mOptions);
			} else {
				ImageDirInfo info = allFolderInfoList.get(position);
				holder.name.setText(info.getDirName());
				holder.num.setText("Total Count : " + info.getPicCount());
				ImageLoader.getInstance().displayImage("file://" + info.getFirstPicPath(), holder.image, mOptions);
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The folder dialog is closed before the grid is switched.
			if (folderDialog != null)
				folderDialog.dismiss();
			folderDialog = null;
			if (position != 0) {
				// A folder's images come from the cache when present; otherwise they are queried
				// and cached under the folder id.
				String key = allFolderInfoList.get(position).getDirId();
				List<String> value = imageMap.get(key);
				if (value == null) {
					value = helper.getImageByFolderId(activity, key);
					imageMap.put(key, value);
				}
				setShowingImagesDate(value);
			} else {
				setShowingImagesDate(allImageList);
			}
		}

		private class Holder {
			TextView name;
			ImageView image;
			TextView num;
		}

	}

	private class ImageAdapter extends BaseAdapter implements OnClickListener {
		private DisplayImageOptions mOptions;
		private List<String> list;
		private int imageWidth;

		/**
		 * Mutates the given list: a null is put at index 0 for the camera cell unless one is
		 * already there, so reusing allImageList or a cached folder list never adds a second
		 * camera cell. An empty list still gets the camera cell.
		 */
		public ImageAdapter(List<String> list) {
			if (list == null)
				list = new ArrayList<String>();
			if (list.isEmpty() || list.get(0) != null)
				list.add(0, null);
			this.list = list;
			mOptions = helper.getImageOption(0, 0, Config.RGB_565, false, false, 150);
			// Three columns of square cells, so a 1080 px wide screen gives 360 px per side.
			imageWidth = helper.getScreenWidth(activity) / 3;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.gallery_item_image, null);
				holder = new Holder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.check = (ImageView) convertView.findViewById(R.id.check);
				holder.black = convertView.findViewById(R.id.black);
				holder.click = convertView.findViewById(R.id.click);

				// The image's FrameLayout params set the square size, and the same object is given
				// to the dim overlay and the click layer so all three cover the same square.
				LayoutParams ip = (LayoutParams) holder.image.getLayoutParams();
				ip.width = imageWidth;
				ip.height = imageWidth;
				holder.image.setLayoutParams(ip);
				holder.black.setLayoutParams(ip);
				holder.click.setLayoutParams(ip);
				ViewGroup.LayoutParams clp = holder.check.getLayoutParams();
				// The check mark is sized in raw pixels, not scaled by density.
				clp.height = 48;
				clp.width = 48;
				holder.check.setLayoutParams(clp);

				convertView.setTag(holder);
			} else
				holder = (Holder) convertView.getTag();

			if (position == 0) {
				// first cell opens the camera
				ImageLoader.getInstance().displayImage("drawable://2130837589", holder.image, mOptions);
				holder.check.setVisibility(View.INVISIBLE);
				holder.black.setVisibility(View.INVISIBLE);
				// The camera cell carries a null holder because it has no check state.
				holder.click.setTag(new Object[] { position, null });
				holder.click.setOnClickListener(this);
			} else {
				holder.check.setVisibility(View.VISIBLE);
				String imagePath = list.get(position);
				ImageLoader.getInstance().displayImage("file://" + imagePath, holder.image, mOptions);
				// Recycled views are re-checked against the selection on every bind, so a check
				// mark is never carried over from another position.
				setCheck(holder, selectList.contains(imagePath));
				// The click layer carries the position and the holder, so the shared listener can
				// find the path and update this cell's check mark.
				holder.click.setTag(new Object[] { position, holder });
				holder.click.setOnClickListener(this);
			}
			return convertView;
		}

		@Override
		public void onClick(View v) {
			Object[] tags = (Object[]) v.getTag();
			Integer position = (Integer) tags[0];
			if (position == 0) {
				// The camera is refused once the selection is full, because the photo would be
				// added to the selection on return.
				if (selectList.size() == maxCount)
					showToast("图片已达最大选择数量");
				else {
					// The file is named by the current millisecond time so that separate shots get
					// distinct names.
					cameraFile = new File(parentDir, System.currentTimeMillis() + ".jpg");
					helper.goCamera(cameraFile, GalleryPopFragment.this, requestCode);
				}
			} else {
				Holder holder = (Holder) tags[1];
				String path = list.get(position);
				// Deselecting is always allowed, but selecting needs room: with maxCount 1 and one
				// path already chosen, tapping another shows the limit toast.
				if (selectList.contains(path)) {
					selectList.remove(path);
					setCheck(holder, false);
				} else {
					if (selectList.size() < maxCount) {
						selectList.add(path);
						setCheck(holder, true);
					} else
						showToast("图片已达最大选择数量");
				}
			}

		}

		private void setCheck(Holder holder, boolean b) {
			// A selected cell shows the checked icon and the dim overlay.
			if (b) {
				holder.check.setImageResource(R.drawable.checked);
				holder.black.setVisibility(View.VISIBLE);
			} else {
				holder.check.setImageResource(R.drawable.uncheck);
				holder.black.setVisibility(View.INVISIBLE);
			}
		}

		private class Holder {
			ImageView image;
			ImageView check;
			View black;
			View click;
		}
	}

	/** 播放图片 */
	private class PreviewAdapter extends PagerAdapter {
		private DisplayImageOptions mOptions;
		private AlertDialog ad;

		public PreviewAdapter(AlertDialog ad) {
			this.ad = ad;
			mOptions = helper.getImageOption(0, 0, Config.RGB_565, false, true, 0);
		}

		@Override
		public int getCount() {
			// Pages mirror the live selection, so a removal changes the page count.
			return selectList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageview = new ImageView(activity);
			// Tapping the image closes the preview.
			imageview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
			});
			imageview.setScaleType(ScaleType.FIT_CENTER);
			imageview.setBackgroundColor(Color.BLACK);
			ImageLoader.getInstance().displayImage("file://" + selectList.get(position), imageview, mOptions);
			container.addView(imageview);
			return imageview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
			// so the pages after a removal show the right paths.
			return PagerAdapter.POSITION_NONE;
		}
	}

	private void showToast(String str) {
		// The previous toast is cancelled first, so repeated messages replace each other instead
		// of queueing.
		if (toast != null)
			toast.cancel();
		toast = Toast.makeText(activity, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	private void showPreviewDialog() {
		View v = View.inflate(activity, R.layout.gallery_dialog_preview, null);
		final ViewPager viewpager = (ViewPager) v.findViewById(R.id.viewpager);
		final View icon = v.findViewById(android.R.id.icon);
		final TextView num = (TextView) v.findViewById(android.R.id.text1);
		final AlertDialog ad = helper.showDialog(activity, v, 0, 0, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true, Gravity.CENTER, 0);
		final PreviewAdapter padapter = new PreviewAdapter(ad);
		// Keeps up to five pages alive on each side of the current one.
		viewpager.setOffscreenPageLimit(5);
		viewpager.setAdapter(padapter);

		icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An int argument goes to remove(int), which notifies the size listener.
				selectList.remove(viewpager.getCurrentItem());
				// The grid's check marks must reflect the removal, once the grid has its images.
				if (adapter != null)
					adapter.notifyDataSetChanged();
				if (selectList.isEmpty()) {
					ad.dismiss();
				} else {
					padapter.notifyDataSetChanged();
					// After a removal the pager returns to the first page and the label resets to
					// 1.
					viewpager.setCurrentItem(0);
					setTextNum(num, 1);
				}
			}
		});

		setTextNum(num, 1);
		viewpager.setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				setTextNum(num, arg0 + 1);
			}
		});
	}

	private void setTextNum(TextView textView, int num) {
		// Writes the position over the total, for example "2 / 3" on the second of three selected
		// images.
		textView.setText(new StringBuilder().append(num).append(" / ").append(selectList.size()).toString());
	}

}
