/*
 * `compressImages` starts one background thread per call that turns each input file, in order,
 * into a JPEG under the cache subdirectory `ya`, then posts a single callback to the main thread.
 * A missing, unreadable or unencodable file stops the batch and reports `onError`. Output files
 * already written are not deleted and not passed back.
 */
package com.lorrezo.car.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片压缩：在后台线程把图片缩小并存为JPEG，结果按输入顺序在主线程回调
 */
public class ImageCompressor {
	/** 压缩后最长边不超过的像素 */
	private static final int MAX_SIDE = 1280;
	/**
	 * JPEG quality on the 0–100 scale passed to `Bitmap.compress`.
	 */
	private static final int QUALITY = 80;

	public interface CompressOverListener {
		void onSuccess(List<File> files);

		void onError();
	}

	public static void compressImages(Context context, final List<File> files, final CompressOverListener listener) {
		// The system may clear cache-directory files when storage is low, so these outputs are
		// meant for short-term use.
		final File outDir = new File(context.getCacheDir(), "ya");
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final List<File> result = new ArrayList<File>();
				boolean ok = true;
				try {
					// The result of `mkdirs` is ignored; if the directory is missing, opening the
					// output stream throws and the batch fails.
					outDir.mkdirs();
					long time = System.currentTimeMillis();
					for (int i = 0; i < files.size(); i++) {
						// One timestamp per batch plus the index keeps names unique within a batch
						// and in input order, for example `ya_<time>_0.jpg` for the first file.
						File out = new File(outDir, "ya_" + time + "_" + i + ".jpg");
						if (!compress(files.get(i), out)) {
							ok = false;
							break;
						}
						result.add(out);
					}
				} catch (Exception e) {
					OutTool.logE("ImageCompressor: " + e);
					ok = false;
				}
				// Copied into a final local because the anonymous `Runnable` can only capture
				// final values.
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							listener.onSuccess(result);
						} else {
							listener.onError();
						}
					}
				});
			}
		}.start();
	}

	private static boolean compress(File in, File out) throws Exception {
		if (!in.isFile()) {
			return false;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode reads width and height without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(in.getPath(), opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return false;
		}
		int sample = 1;
		// Doubles the sample size until the longest side fits. For example, with 4000x3000: 4000/2
		// = 2000 > 1280, and 4000/4 = 1000, so the sample is 4 and the output is about 1000x750.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		// A fresh `Options` object clears `inJustDecodeBounds`, so the second decode returns
		// pixels.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(in.getPath(), opts);
		if (bitmap == null) {
			return false;
		}
		FileOutputStream fos = new FileOutputStream(out);
		try {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
		} finally {
			fos.close();
			bitmap.recycle();
		}
	}
}
