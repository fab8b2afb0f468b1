/*
 * Fake media store for tests: pictures writes image files into a folder, keeps their absolute
 * paths and registers this provider under the media authority, so the app's MediaStore queries
 * return those paths. Calling pictures again replaces the list.
 */
package com.lorrezo.car.mine;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** The device's pictures, as MediaStore answers the photo picker: image files made in a folder. */
public class Media extends ContentProvider {
	/**
	 * Static, since the provider Robolectric builds reads it; empty until pictures runs.
	 */
	private static String[] paths = new String[0];

	/** Makes the pictures in dir and lets MediaStore list them. */
	static void pictures(File dir, String... names) throws Exception {
		paths = new String[names.length];
		for (int i = 0; i < names.length; i++)
			paths[i] = picture(dir, names[i]);
		Robolectric.buildContentProvider(Media.class).create("media");
	}

	/** An image file at dir/name (as the camera leaves one). */
	static String picture(File dir, String name) throws Exception {
		File f = new File(dir, name);
		// The source path is relative to the working directory the tests run in; an existing file
		// at the target is overwritten.
		Files.copy(Paths.get("stubs/placeholder.png"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return f.getAbsolutePath();
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// The cursor takes the caller's projection, so its column names match what the caller asks
		// for.
		MatrixCursor c = new MatrixCursor(projection);
		if (projection.length == 1) // the paths; the folder query finds none
			for (String p : paths)
				c.addRow(new Object[] { p });
		return c;
	}

	public Bundle call(String method, String arg, Bundle extras) {
		return new Bundle(); // a media scan that finds nothing new
	}

	public boolean onCreate() { return true; }
	/**
	 * Reads only: the other operations do nothing.
	 */
	public String getType(Uri uri) { return null; }
	public Uri insert(Uri uri, ContentValues values) { return null; }
	public int delete(Uri uri, String s, String[] a) { return 0; }
	public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
