/*
 * Static and instance helpers for a local image gallery built on the MediaStore content provider
 * and Universal Image Loader. The query methods read the external image table: getAllImageDir
 * groups images by bucket to list folders with a picture count and a sample path, and
 * getImageByFolderId then lists the files of one bucket by its id. getImageOption builds the
 * display settings used when such paths are loaded into views. The remaining methods resolve a
 * storage folder, measure the screen, show a positioned dialog and launch the camera. No state is
 * kept between calls.
 */
package com.lorrezo.car.weight.gallery;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

/**
 * 图库相关的工具方法：查询本地图片、图片目录、显示配置、对话框与相机调用
 */
public class Ms {
	/**
	 * 获取某种文件的外部目录.<br>
	 * 外部目录不可用时，改用内部存储中的同名目录.<br>
	 * <br>
	 * @param context
	 *            上下文环境
	 * @param type
	 *            文件夹名称
	 */
	public static File getUsefullExternalFileDir(Context context, String type) {
		// getExternalFilesDir returns null when shared storage is not available, for example when
		// it is unmounted; the fallback then uses a subfolder of the same name under internal
		// files, created with mkdirs.
		File sdDir = context.getExternalFilesDir(type);
		if (sdDir == null) {// 若为null则映射内存目录
			sdDir = new File(context.getFilesDir(), type);
			sdDir.mkdirs();
		}

		return sdDir;
	}

	/**
	 * 获取所有本地图片路径<br>
	 * 使用ACTION_PICK对应的图片Uri来完成查询的过程<br>
	 * <br>
	 * @param context
	 *            提供内容解析器的上下文环境，一般为Activity
	 */
	ArrayList<String> getAllImagePath(Context context) {
		// The intent is never sent; it only carries the external images URI, so uri here is
		// EXTERNAL_CONTENT_URI.
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		Uri uri = intent.getData();
		ArrayList<String> list = new ArrayList<String>();

		// 定义返回参数
		String[] proj = { MediaStore.Images.Media.DATA };

		// 用content_resolver查询所有宽高大于50的图片路径，按添加时间倒序
		Cursor cursor = context.getContentResolver().query(uri, proj, "height > 50 and width >50", null,
				MediaStore.Images.Media.DATE_ADDED + " desc");

		// A null cursor leaves the list empty rather than null; column 0 is the DATA path from the
		// projection.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String imgPath = cursor.getString(0);
				File file = new File(imgPath);
				list.add(file.getAbsolutePath());
			}

			cursor.close();
		}

		return list;
	}

	/**
	 * 获取图片显示配置<br>
	 * <br>
	 * 
	 * @param loadingRes
	 *            当Image没有载入完成时显示的资源的ID
	 * @param otherRes
	 *            URI为空或加载失败时显示的资源ID
	 * @param config
	 *            图片解码的配置
	 * @param isSave2File
	 *            是否缓存到磁盘
	 * @param isSave2Memory
	 *            是否缓存到内存
	 * @param anime_time
	 *            渐显动画的时间
	 */
	public DisplayImageOptions getImageOption(int loadingRes, int otherRes, Bitmap.Config config, boolean isSave2File,
			boolean isSave2Memory, int anime_time) {
		// With IN_SAMPLE_POWER_OF_2 the decoder halves the image while it stays at least the view
		// size, so a 1600 px wide photo shown in a 400 px view is sampled by 4. The same otherRes
		// serves both the empty URI and the failure case.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// 图片解码配置
				.bitmapConfig(config)
				// 设置是否缓存到内存
				.cacheInMemory(isSave2Memory)
				// 设置是否缓存到磁盘
				.cacheOnDisk(isSave2File)
				// 考虑到Exif等图片信息，包括旋转角度等
				.considerExifParams(true)
				// 按2的整数次幂缩小
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				// 加载前重置View
				.resetViewBeforeLoading(true)
				// 当uri为空时显示的图片
				.showImageForEmptyUri(otherRes)
				// 当image加载失败时显示的图片
				.showImageOnFail(otherRes)
				// 当image加载中显示的图片
				.showImageOnLoading(loadingRes)
				// 渐变显示，指定渐变的时间
				.displayer(new FadeInBitmapDisplayer(anime_time)).build();
		return options;
	}

	/**
	 * 得到所有的图片目录<br>
	 * 按bucket_id分组，COUNT(*)统计每个目录中的图片数量，按目录名排序<br>
	 * 没有结果时返回null<br>
	 * <br>
	 */
	ArrayList<ImageDirInfo> getAllImageDir(Context context) {
		ContentResolver mResolver = context.getContentResolver();
		// Columns are read by position 0 to 3 below, so this order must match the setters: bucket
		// id, bucket name, a path from the group, then the COUNT(*) result.
		final String[] IMAGE_PROJECTION = new String[] { ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME,
				ImageColumns.DATA, "COUNT(*) AS " + ImageColumns.DATA };

		/*
		 * 声明选择条件，Mime指的是图片类型，并借助括号拼入GROUP BY与ORDER BY
		 */
		final String SELECTION = " 1=1 AND " + ImageColumns.MIME_TYPE + " IN (?,?,?)) GROUP BY (" + ImageColumns.BUCKET_ID + ") ORDER BY (" + ImageColumns.BUCKET_DISPLAY_NAME;
		/*
		 * 定义选择参数，默认的选择类型
		 */
		final String[] SELECTION_ARGS = new String[] { "image/jpg", "image/jpeg", "image/png" };

		Cursor cursor = mResolver.query(Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, SELECTION, SELECTION_ARGS, null);
		// The list stays null when the cursor is null or has no rows, so callers must check for
		// null, unlike the other query methods, which return an empty list.
		ArrayList<ImageDirInfo> list = null;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				list = new ArrayList<ImageDirInfo>();
				while (cursor.moveToNext()) {
					ImageDirInfo info = new ImageDirInfo();
					info.setDirId(cursor.getString(0));
					info.setDirName(cursor.getString(1));
					info.setFirstPicPath(cursor.getString(2));
					info.setPicCount(cursor.getInt(3));
					list.add(info);
				}
			}

			cursor.close();
		}
		return list;
	}

	/**
	 * 根据某个文件夹Id获取该文件夹中的全部图片<br>
	 * <br>
	 * @param mContext
	 *            提供内容解析器的上下文环境，一般为Activity
	 */
	ArrayList<String> getImageByFolderId(Context mContext, String bucketId) {
		ArrayList<String> tmpList = new ArrayList<String>();
		ContentResolver mResolver = mContext.getContentResolver();
		final String[] IMAGE_PROJECTION = new String[] { ImageColumns.DATA };

		final String SELECTION = ImageColumns.BUCKET_ID + "= ? " + " AND " + ImageColumns.MIME_TYPE + " IN (?,?,?)";

		// The four arguments bind in order: the bucket id to the first '?', then the three MIME
		// types to IN (?,?,?).
		final String[] SELECTION_ARGS = new String[] { bucketId, "image/jpg", "image/jpeg", "image/png" };

		// 获取该文件夹的所有照片信息
		Cursor cursor = mResolver.query(Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, SELECTION, SELECTION_ARGS, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					tmpList.add(cursor.getString(0));
				}
			}
			cursor.close();
		}
		return tmpList;
	}

	/**
	 * 获取当前屏幕宽度
	 * 
	 * @param context
	 * @return
	 */
	int getScreenWidth(Context context) {
		// widthPixels follows the current orientation, so the value changes on rotation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 显示任意View的Dialog<br>
	 * <br>
	 * 
	 * @param context
	 *            上下文
	 * @param view
	 *            该Dialog中填充的View，也可以是ViewGroup
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @param width
	 *            需要设置窗口的宽度
	 * @param height
	 *            需要设置窗口的高度
	 * @param cancle
	 *            是否可以取消（包括点击外部）
	 * @param gravity
	 *            设置对齐的标准
	 * @param anim
	 *            所用的动画资源
	 */
	public AlertDialog showDialog(Context context, View view, int x, int y, int width, int height, boolean cancle, int gravity, int anim) {
		View dlg = view;
		WindowManager.LayoutParams params;
		AlertDialog dialog = (new AlertDialog.Builder(context)).create();
		dialog.setCancelable(cancle);
		dialog.setCanceledOnTouchOutside(cancle);
		// getAttributes returns the window's own parameter object, so x, y and gravity are edited
		// in place and take effect when show() adds the window.
		params = dialog.getWindow().getAttributes();
		params.x = x;
		params.y = y;
		params.gravity = gravity;
		dialog.getWindow().setWindowAnimations(anim);
		dialog.show();
		// setContentView comes after show() because AlertDialog installs its default content while
		// being shown, which would replace a view set earlier; setLayout follows so width and
		// height apply to the shown window.
		dialog.setContentView(dlg);
		dialog.getWindow().setLayout(width, height);
		// 允许对话框中的输入框弹出软键盘
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		return dialog;
	}

	/**
	 * 进入到照相机
	 * 
	 * @param destFile
	 *            拍照结果保存的文件
	 * @param what
	 *            请求码，会返回
	 */
	void goCamera(File destFile, Fragment fragment, int what) {
		// With EXTRA_OUTPUT the camera writes the full-size picture to destFile; the result, with
		// request code what, arrives in the fragment's onActivityResult.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 设置保存的路径
		Uri uri = Uri.fromFile(destFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		fragment.startActivityForResult(intent, what);
	}
}
