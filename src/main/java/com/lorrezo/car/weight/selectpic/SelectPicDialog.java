/*
 * Displays a dialog offering camera and photos choices, with click handlers supplied by the
 * caller. The text views are looked up in onCreate, which runs on the first show(), so the
 * listener setters need the dialog shown first.
 */
package com.lorrezo.car.weight.selectpic;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrezo.car.R;

public class SelectPicDialog extends Dialog {
	private TextView cameraTv;
	private TextView photosTv;

	public SelectPicDialog(Context context) {
		super(context, R.style.DialogActivity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_selectpic_yw);
		cameraTv = (TextView) findViewById(R.id.camera_textview);
		photosTv = (TextView) findViewById(R.id.photos_textview);
		// Tapping outside the dialog dismisses it.
		setCanceledOnTouchOutside(true);
	}

	public void setOnCameraClickListener(android.view.View.OnClickListener listener) {
		cameraTv.setOnClickListener(listener);
	}

	public void setOnPhotosClickListener(android.view.View.OnClickListener listener) {
		photosTv.setOnClickListener(listener);
	}

	@Override
	public void show() {
		super.show();
		// The window is sized after super.show(): width comes from a dimension resource, height
		// wraps content.
		getWindow().setLayout((int)getContext().getResources().getDimension(R.dimen.main_image_vp_height), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

}
