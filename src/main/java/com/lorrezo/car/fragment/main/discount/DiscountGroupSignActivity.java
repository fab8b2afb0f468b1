/*
 * Shows one group-buy offer and lets the user sign up for it. initView binds the views, reads the
 * offer id from the intent and fetches the detail. Only a successful fetch fills the views, stores
 * entity for sharing and wires the sign-up button to submit. submit checks the name and phone
 * fields locally, posts them with the offer id, and on a success status shows a dialog whose close
 * button ends the activity.
 */
package com.lorrezo.car.fragment.main.discount;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.GroupDetailResultEntity;
import com.lorrezo.car.entity.InActivityResultEntity;
import com.lorrezo.car.entity.request.GroupDetailRequestEntity;
import com.lorrezo.car.entity.request.PostSignInfoRequestEntity;
import com.lorrezo.car.fragment.base.BaseActivity;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.ImageTool;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.tool.UITool;
import com.lorrezo.car.tool.UmengShareUtils;
import com.lorrezo.car.tool.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * @说明:团购活动详情页
 */

public class DiscountGroupSignActivity extends BaseActivity {

	private ImageView Img_groupDetail;
	private TextView Txv_carType;
	private TextView Txv_title;
	private TextView Txv_remain;
	private TextView Txv_place;
	private TextView mine_group_sign_tv;
	private EditText Edt_name;
	private EditText Edt_tel;
	private TextView Txv_city;
	private TextView Txv_tel;
	private TextView Txv_enroll;
	private int detailId;
	/**
	 * Null until the detail request succeeds. The share button checks it, and the sign-up button
	 * has no listener before then.
	 */
	GroupDetailResultEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mine_group_detail);
		initView();
	}

	private void initView() {
		// Offer id passed from the list page. It is 0 when the extra is missing, and that 0 is
		// then used in the detail request and in the share link.
		detailId = getIntent().getIntExtra("id", 0);
		Txv_carType = (TextView) findViewById(R.id.Txv_carType);
		Txv_title = (TextView) findViewById(R.id.Txv_title);
		Img_groupDetail = (ImageView) findViewById(R.id.Img_groupDetail);
		Img_groupDetail.requestFocus();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Tool.screenWidth * 0.5));
		lp.setMargins(10, 10, 10, 10);
		Img_groupDetail.setLayoutParams(lp);
		Txv_remain = (TextView) findViewById(R.id.Txv_remain);
		Txv_place = (TextView) findViewById(R.id.Txv_place);
		Txv_city = (TextView) findViewById(R.id.Txv_city);
		Txv_tel = (TextView) findViewById(R.id.Txv_tel);
		Txv_enroll = (TextView) findViewById(R.id.Txv_enroll);
		mine_group_sign_tv = (TextView) findViewById(R.id.mine_group_sign_tv);
		Edt_name = (EditText) findViewById(R.id.Edt_name);
		Edt_tel = (EditText) findViewById(R.id.Edt_tel);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					finish();
			}
		});
		findViewById(R.id.group_detail_share_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// nothing to share until the detail has loaded
				if (entity == null) {
					return;
				}
				 // The share link is built from the offer id, e.g. id 42 gives a page named
				 // discount_42.html.
				 new UmengShareUtils(DiscountGroupSignActivity.this, entity.getTitle(), "http://share.carapp.example/v1/discount_"+ detailId +".html", "汽车口碑", entity.getImage());
			}
		});
		Tool.hideSoftInput(Edt_name);
		getData();
	}

	private void getData() {
		CarRequestParams rp = new CarRequestParams();
		rp.put("data", JsonUtils.toJson(new GroupDetailRequestEntity(detailId)));
		Client.post("http://api.carapp.example/v1/discounts/discountdetail", rp, new NetCallBack() {
			
			@Override
			public void onSuccess(BaseResultEntity result) {
				entity = (GroupDetailResultEntity) result;
				showUI(entity);
				// The listener is attached only here, so submit cannot run before the detail has
				// loaded, and a failed fetch leaves the button without any action.
				mine_group_sign_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submit();
					}
				});
			}
			
			@Override
			public void onError(String errorResult) {
				OutTool.toast(errorResult);
				
			}
		}, GroupDetailResultEntity.class);
	}

	private void showUI(GroupDetailResultEntity entity) {
		// Numbers are turned into strings first, because TextView.setText(int) would treat them as
		// string resource ids.
		Txv_enroll.setText(entity.getEnroll() + "");
		// Any text field that Tool.isEmptyStr reports as empty is shown as an empty string.
		Txv_title.setText(Tool.isEmptyStr(entity.getTitle()) ? ""
				: entity.getTitle());
		Txv_remain.setText(entity.getDays() + "");
		Txv_place.setText(Tool.isEmptyStr(entity.getAddress()) ? "" : entity
				.getAddress());
		Txv_city.setText(Tool.isEmptyStr(entity.getArea()) ? "" : entity
				.getArea());
		Txv_tel
				.setText(Tool.isEmptyStr(entity.getTel()) ? "" : entity.getTel());
		Txv_carType.setText(Tool.isEmptyStr(entity.getSeries_name()) ? ""
				: entity.getSeries_name());
		DisplayImageOptions options = ImageTool.getImageOption(0, 0, true, true, 0);
		ImageTool.loadImage(options, entity.getImage(), Img_groupDetail);
	}

	private void showDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_mine_group, null);
		// Two dialog sizes are derived from the screen width, four fifths and three fifths, e.g.
		// 864 and 648 on a 1080 px wide screen.
		final AlertDialog doneDialog = UITool.showDialog(this, view, 0, 0,
				Tool.screenWidth / 5 * 4, Tool.screenWidth / 5 * 3, false,
				Gravity.CENTER, 0);
		view.findViewById(R.id.close_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						doneDialog.dismiss();
						// Closing the dialog also finishes the activity, so the detail page ends
						// after a successful sign-up.
						finish();
					}
				});
	}

	// 提交报名基本信息
	private void submit() {
		String nameStr = Edt_name.getText().toString();
		String phoneNoStr = Edt_tel.getText().toString();
		// The checks run in order and stop at the first failure, showing one toast each, so
		// nothing is sent until both name and phone pass.
		if (TextUtils.isEmpty(nameStr)) {
			Utils.showPositionToast(this, "请输入姓名");
		} else if (!Utils.isValidName(nameStr)) {
			Utils.showPositionToast(this, "输入姓名不合法");
		} else if (TextUtils.isEmpty(phoneNoStr)) {
			Utils.showPositionToast(this, "请输入手机号");
		} else if (!Utils.isValidMobileNum(phoneNoStr)) {
			Utils.showPositionToast(this, "手机号格式不正确");
		} else {
			CarRequestParams rp = new CarRequestParams();
			rp.put("data", JsonUtils.toJson(new PostSignInfoRequestEntity(
					nameStr, phoneNoStr, "1909",  detailId + "")));
			Client.post("https://api.carapp.example/v1/discounts/addman", rp, new NetCallBack() {

				@Override
				public void onSuccess(BaseResultEntity result) {
					// Only a return status of exactly success shows the dialog. Any other status
					// gives no feedback, and a failed request shows its error as a toast.
					if ("success".equals(((InActivityResultEntity) result)
							.getReturn_status()))
						showDialog(DiscountGroupSignActivity.this);
				}
				@Override
				public void onError(String errorResult) {
					OutTool.toast(errorResult);

				}
			}, InActivityResultEntity.class);
		}
	}
}
