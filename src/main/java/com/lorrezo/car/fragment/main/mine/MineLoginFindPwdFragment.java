/*
 * Verifies a mobile number with an SMS code for password recovery, shown as a single dialog.
 * Tapping Txv_Author validates the number and requests a code. When that request succeeds,
 * WHAT_GETAUTO is posted to handler, which disables Txv_Author and calls notifyTime. notifyTime's
 * background thread decrements the shared lastTime once a second and posts WHAT_NOTIFY_LASTTIME,
 * so only handler changes the label. The submit button validates number and code and exchanges
 * them for a password token. On success it opens MineLoginChangePwdFragment with the token and
 * number, then dismisses itself.
 */
package com.lorrezo.car.fragment.main.mine;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.FindPswResultEntity;
import com.lorrezo.car.entity.request.CheckCodeRequestEntity;
import com.lorrezo.car.entity.request.FindPswOneRequestEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.Utils;

/**
 * 找回密码#1
 *
 */
public class MineLoginFindPwdFragment extends BaseSingleDialogFragment{
	private String phoneNo; // 手机号
	private String authorNo; // 验证码
	private TextView Txv_Author;
	private EditText Edt_PhoneNo;
	private EditText Edt_Author;

	
	@Override
	protected int getRootViewRes() {
		return R.layout.fragment_mine_login_findpwd;
	}

	@Override
	protected void doMain() {
		Txv_Author=(TextView) findView(R.id.Txv_Author);
		Edt_PhoneNo=(EditText) findView(R.id.Edt_PhoneNo);
		Edt_Author=(EditText) findView(R.id.Edt_Author);
		findView(R.id.mine_login_findpwd_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both values are reread on every tap and kept in fields, because
				// DoNetworkingForChangePsw builds its request from them and its success callback
				// passes phoneNo on.
				phoneNo=Edt_PhoneNo.getText().toString();
				authorNo=Edt_Author.getText().toString();
				// Checks run in order and stop at the first failure, so at most one toast appears,
				// and the request is sent only when all four pass.
				if (TextUtils.isEmpty(phoneNo)) {
					Utils.showPositionToast(getActivity(), "手机号不能为空");
				} else if (!Utils.isValidMobileNum(phoneNo)) {
					Utils.showPositionToast(getActivity(), "手机号格式不正确");
				}else if (TextUtils.isEmpty(authorNo)) {
					Utils.showPositionToast(getActivity(), "验证码不能为空");
				}else if (!Utils.isValidAuthcode(authorNo)) {
					Utils.showPositionToast(getActivity(), "验证码格式不正确");
				}else {
					DoNetworkingForChangePsw();
				}
			}
		});
		Txv_Author.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the number is checked here, so a code can be requested while the code field
				// is still empty.
				phoneNo=Edt_PhoneNo.getText().toString();
				if (TextUtils.isEmpty(phoneNo)) {
					Utils.showPositionToast(getActivity(), "手机号不能为空");
				} else if (!Utils.isValidMobileNum(phoneNo)) {
					Utils.showPositionToast(getActivity(), "手机号格式不正确");
				}else {
					DoNetworkingForCheckCode(2,Utils.stringToLong(phoneNo));
				}
			}
		});
	}

	private void notifyTime(){
		// Resetting before the thread starts makes each code request restart a full countdown. The
		// loop decrements before sleeping, so the first update shows 59. The last pass turns 1
		// into 0, and that message re-enables the button before the thread ends.
		lastTime=60;
		new Thread(new Runnable() {
			public void run() {
				while(lastTime>0){
					lastTime--;
					try {
						Thread.sleep(1000);
						// The thread never touches Txv_Author itself; it only posts a message that
						// handler processes.
						handler.sendEmptyMessage(WHAT_NOTIFY_LASTTIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}

			}
		}).start();
	}
	
	@Override
	protected String setTitleName() {
		return "验证手机号";
	}
	
	private void DoNetworkingForChangePsw(){
		CarRequestParams rp = new CarRequestParams();
		// Number and code are both parsed to long and serialised as JSON under the single "data"
		// parameter.
		rp.put("data", JsonUtils.toJson(new FindPswOneRequestEntity(Utils.stringToLong(phoneNo), Utils.stringToLong(authorNo),1)));
		Client.post("https://app.example/v1/users/forgot-password", rp,
				new NetCallBack() {
					public void onSuccess(BaseResultEntity result) {
						// The cast holds because FindPswResultEntity.class is passed below as the
						// expected result type.
						FindPswResultEntity findPswResultEntity=(FindPswResultEntity) result;
						MineLoginChangePwdFragment pwdFragment = new MineLoginChangePwdFragment();
						Bundle bundle=new Bundle();
						// The next dialog receives the token and number through its arguments
						// under the keys "Token" and "phoneNo".
						bundle.putString("Token", findPswResultEntity.getPwd_token());
						bundle.putString("phoneNo", phoneNo);
						pwdFragment.setArguments(bundle);
						SingleManager.show(pwdFragment, getActivity());
						// This dialog is dismissed only after the change-password dialog has been
						// shown.
						dismiss();
					}
					public void onError(String errorResult) {
						Utils.showPositionToast(getActivity(), errorResult);
					}
				}, FindPswResultEntity.class);
	}
	
	
	private void DoNetworkingForCheckCode(int type,long mobileNO) {

		CarRequestParams rp = new CarRequestParams();
		rp.put("data", JsonUtils.toJson(new CheckCodeRequestEntity(type, mobileNO)));
		Client.post("http://app.example/v1/users/get-check-code", rp,
				new NetCallBack() {
					public void onSuccess(BaseResultEntity result) {
						// Success only starts the countdown; the response body is not read.
						handler.sendEmptyMessage(WHAT_GETAUTO);
					}
					public void onError(String errorResult) {
						Utils.showPositionToast(getActivity(), errorResult);
					}
				}, BaseResultEntity.class);
	}
	
	
	// 60秒倒计时
	private int lastTime = 60;
	/**
	 * Message codes for handler: 0 starts the countdown after a code was sent, 1 is a
	 * once-per-second tick.
	 */
	private final static int WHAT_GETAUTO = 0;
	private final static int WHAT_NOTIFY_LASTTIME = 1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_GETAUTO:
				Utils.showPositionToast(getActivity(), "验证码已发送");
				Txv_Author.setText(lastTime + "秒");
				Txv_Author.setTextColor(Color.rgb(162, 162, 162));
				Txv_Author.setBackgroundResource(R.drawable.shape_item_solid_gray);
				// Turning off both enabled and clickable blocks another code request until the
				// countdown reaches 0.
				Txv_Author.setEnabled(false);
				Txv_Author.setClickable(false);
				notifyTime();
				break;
			case WHAT_NOTIFY_LASTTIME:
				// At 0 the red text, the original selector background and clickability come back,
				// and the label changes to resend.
				if (lastTime > 0) {
					Txv_Author.setText(lastTime + "秒");
				} else {
					Txv_Author.setTextColor(Color.rgb(188, 17, 26));
					Txv_Author.setText("重新发送");
					Txv_Author.setClickable(true);
					Txv_Author.setEnabled(true);
					Txv_Author.setBackgroundResource(R.drawable.selector_code);
				}
				break;
			default:
				break;
			}
		}
	};
}
