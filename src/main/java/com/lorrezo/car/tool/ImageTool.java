/*
 * Sets up the process-wide Universal-Image-Loader singleton and offers thin wrappers for building
 * display options and loading images into views. initImageLoader builds a disk cache in the
 * directory Tool resolves for CACHE_DIR, so Tool.init must already have stored the Application.
 * The same getImageOption path produces the defaults that the two-argument loadImage relies on.
 * initImageLoader must run before any loadImage call, because both go through
 * ImageLoader.getInstance().
 */
package com.lorrezo.car.tool;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lorrezo.car.weight.gallery.Ms;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;

/**
 * 图片加载（Universal-Image-Loader）
 */
public class ImageTool {
	/** 磁盘缓存目录名，设置页按此目录统计和清除缓存 */
	private static final String CACHE_DIR = "images_cache";

	/**
	 * 初始化ImageLoader，在Tool.init之后调用
	 * 
	 * @param diskCacheFileCount
	 *            磁盘缓存最多文件数
	 * @param threadPoolSize
	 *            加载线程数
	 * @param memoryCachePercentage
	 *            内存缓存占可用内存的百分比
	 * @param diskCacheSize
	 *            磁盘缓存最大字节数
	 * @param writeDebugLogs
	 *            是否输出ImageLoader日志
	 */
	public static void initImageLoader(int diskCacheFileCount, int threadPoolSize, int memoryCachePercentage,
			int diskCacheSize, boolean writeDebugLogs) {
		// The directory depends on the Application stored by Tool.init, so this works only after
		// init.
		File cacheDir = Tool.getUsefulExternalDir(CACHE_DIR);
		DiskCache diskCache;
		try {
			// LruDiskCache limits the cache by both diskCacheSize bytes and diskCacheFileCount
			// files; the null argument is the reserve cache directory.
			diskCache = new LruDiskCache(cacheDir, null, new HashCodeFileNameGenerator(), diskCacheSize,
					diskCacheFileCount);
		} catch (IOException e) {
			// If the LRU cache cannot be opened, fall back to an unbounded cache in the same
			// directory so images still persist; the size and count limits no longer apply.
			diskCache = new UnlimitedDiskCache(cacheDir);
		}
		// The defaults have no loading or fallback image, cache to both disk and memory, and use
		// zero fade time; the two-argument loadImage uses them.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(Tool.getApplication())
				.threadPoolSize(threadPoolSize)
				.memoryCacheSizePercentage(memoryCachePercentage)
				.diskCache(diskCache)
				.defaultDisplayImageOptions(getImageOption(0, 0, true, true, 0));
		if (writeDebugLogs) {
			builder.writeDebugLogs();
		}
		// Installs the configuration into the shared singleton that every loadImage call uses.
		ImageLoader.getInstance().init(builder.build());
	}

	/**
	 * 图片显示配置
	 * 
	 * @param loadingRes
	 *            加载中显示的图片，0为不显示
	 * @param otherRes
	 *            地址为空或加载失败时显示的图片，0为不显示
	 * @param isSave2File
	 *            是否缓存到磁盘
	 * @param isSave2Memory
	 *            是否缓存到内存
	 * @param anime_time
	 *            渐显时间（毫秒）
	 */
	public static DisplayImageOptions getImageOption(int loadingRes, int otherRes, boolean isSave2File,
			boolean isSave2Memory, int anime_time) {
		// Always decodes as ARGB_8888, 4 bytes per pixel, so a 1000×1000 image takes about 4 MB in
		// the memory cache.
		return new Ms().getImageOption(loadingRes, otherRes, Bitmap.Config.ARGB_8888, isSave2File, isSave2Memory,
				anime_time);
	}

	/**
	 * Uses the caller's options in place of the defaults set in initImageLoader.
	 */
	public static void loadImage(DisplayImageOptions options, String url, ImageView iv) {
		ImageLoader.getInstance().displayImage(url, iv, options);
	}

	/** 使用默认配置（内存和磁盘缓存） */
	public static void loadImage(String url, ImageView iv) {
		ImageLoader.getInstance().displayImage(url, iv);
	}
}
