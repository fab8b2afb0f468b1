/*
 * Shows the full-payment car calculator screen and posts a calculator request whose response is
 * only logged. onCreateView inflates the layout, then fills the option arrays, looks up the views,
 * wires the click listener and sends the request, in that order, because the lookups and the
 * listener need mRootView and the dialog needs the arrays. Tapping the insurance row opens a
 * single-choice dialog. Its listener object lives as long as the fragment, so the last choice is
 * pre-selected on reopening and its label is written into the insurance text view.
 */
package com.lorrezo.car.fragment.chaos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.request.CarCalculatorsRequestEntity;
import com.lorrezo.car.fragment.base.BaseFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.Loger;

public class FullPayFragment extends BaseFragment {
	private View mRootView;
	private RelativeLayout Rel_StongInsurance, Rel_Usage_Tax;
	private String[] Str_StongInsurance, Str_Usage_Tax;
	/**
	 * Built once per fragment rather than per dialog, so the chosen index outlives each dialog;
	 * item 0 is checked on first opening.
	 */
	private RadioOnClick_StongInsurance OnClick_StongInsurance = new RadioOnClick_StongInsurance(
			0);
	private TextView txv_StongInsurance, txv_Usage_Tax;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = View.inflate(getActivity(), R.layout.layout_fullpay_car,
				null);
		initStr();
		findview();
		onclick();
		getData();
		return mRootView;
	}

	private void getData() {
		CarRequestParams rp = new CarRequestParams(); 
		// The body is one form field, data, holding the request entity serialised to JSON.
		rp.put("data", JsonUtils.toJson(new CarCalculatorsRequestEntity(1, 136461)));
		Client.post("http://api.carapp.example/v1/car-calculators/index", rp, new NetCallBack() {

			@Override
			public void onSuccess(BaseResultEntity result) {
				 Loger.i("","jaljdljf"+result.toString());
			}
 
			@Override
			public void onError(String errorResult) { 
			}
		}, BaseResultEntity.class);
	}

	private void initStr() {
		Str_StongInsurance = new String[] { "家用6座以下", "家用6座以上" };
		Str_Usage_Tax = new String[] { "1.0L(含以下)", "" };
	}

	private void findview() {
		Rel_StongInsurance = (RelativeLayout) mRootView
				.findViewById(R.id.Rel_StongInsurance);
		txv_StongInsurance = (TextView) mRootView
				.findViewById(R.id.txv_StongInsurance);
		Rel_Usage_Tax = (RelativeLayout) mRootView
				.findViewById(R.id.Rel_Usage_Tax);
		txv_Usage_Tax = (TextView) mRootView.findViewById(R.id.txv_Usage_Tax);
	}

	private void onclick() {
		Rel_StongInsurance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing the stored index as the checked item makes a reopened dialog show the
				// previous selection.
				AlertDialog ad = new AlertDialog.Builder(getActivity())
						.setTitle("选择期限：")
						.setSingleChoiceItems(Str_StongInsurance,
								OnClick_StongInsurance.getIndex(),
								OnClick_StongInsurance).create();
				ad.getListView();
				ad.show();
			}
		});
	}

	class RadioOnClick_StongInsurance implements
			DialogInterface.OnClickListener {
		private int index;

		public RadioOnClick_StongInsurance(int index) {
			this.index = index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {

			// whichButton is the tapped list position, so it indexes the label array directly;
			// tapping the second item stores 1 and shows its label.
			setIndex(whichButton);
			txv_StongInsurance.setText(Str_StongInsurance[index]);
			// A single-choice dialog stays open when an item is picked, so it is closed here.
			dialog.dismiss();
		}
	}
}
