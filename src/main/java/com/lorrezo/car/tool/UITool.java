/*
 * Delegates a dialog with a custom content view, position, size, gravity and animation to a new Ms
 * instance and returns the dialog it gives back.
 */
package com.lorrezo.car.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.lorrezo.car.weight.gallery.Ms;

/**
 * 界面工具
 */
public class UITool {

	/** 显示以view为内容的对话框，参数同Ms.showDialog */
	public static AlertDialog showDialog(Context context, View view, int x, int y, int width, int height,
			boolean cancelable, int gravity, int anim) {
		return new Ms().showDialog(context, view, x, y, width, height, cancelable, gravity, anim);
	}
}
