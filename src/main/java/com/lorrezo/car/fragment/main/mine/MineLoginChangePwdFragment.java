/*
 * Final step of a password reset: takes the phone number and token passed in the arguments, checks
 * the new password typed twice, and posts it to the server. On success it opens the login screen
 * prefilled with the phone number and new password, then closes itself; on failure it shows the
 * server's message as a toast.
 */
package com.lorrezo.car.fragment.main.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.request.FindPswTwoRequestEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.Utils;

public class MineLoginChangePwdFragment extends BaseSingleDialogFragment {
	private EditText Edt_PhoneNo, Edt_Psw, Edt_PswAgain;
	private TextView Txv_Submit;
	private String phoneNo,token,pswStr,pswAgainStr;

	@Override
	protected int getRootViewRes() {
		return R.layout.fragment_mine_login_changepwd;
	}

	@Override
	protected void doMain() {
		// The arguments must carry "phoneNo" and "Token"; the phone field starts filled but stays
		// editable, and the edited value is what gets sent.
		phoneNo = getArguments().getString("phoneNo");
		token = getArguments().getString("Token");
		Edt_PswAgain = (EditText) findView(R.id.Edt_PswAgain);
		Edt_Psw = (EditText) findView(R.id.Edt_Psw);
		Edt_Psw.requestFocus();
		Edt_PhoneNo = (EditText) findView(R.id.Edt_PhoneNo);
		Edt_PhoneNo.setText(phoneNo);
		Txv_Submit = (TextView) findView(R.id.Txv_Submit);
		Txv_Submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneNo = Edt_PhoneNo.getText().toString();
				pswStr = Edt_Psw.getText().toString();
				pswAgainStr = Edt_PswAgain.getText().toString();
				// The checks run in order and the first failure shows its toast and stops: empty
				// phone, bad phone format, empty password, bad password format, then a mismatch
				// between the two entries.
				if (TextUtils.isEmpty(phoneNo)) {
					Utils.showPositionToast(getActivity(), "手机号不能为空");
				} else if (!Utils.isValidMobileNum(phoneNo)) {
					Utils.showPositionToast(getActivity(), "手机号格式不对");
				} else if(TextUtils.isEmpty(pswStr)){
					Utils.showPositionToast(getActivity(), "密码不能为空");
				}else if (!Utils.isValidPwd(pswStr)) {
					Utils.showPositionToast(getActivity(), "密码格式不正确(最少6位数字或字母)");
				} else if (!pswStr.equals(pswAgainStr)) {
					Utils.showPositionToast(getActivity(), "两次密码输入不同");
				} else {
					DoNetworkingForChangePsw();
				}
			}
		});
	}

	@Override
	protected String setTitleName() {
		return "设置新密码";
	}
	
	private void DoNetworkingForChangePsw() {

		CarRequestParams rp = new CarRequestParams();
		// phoneNo is converted with Utils.stringToLong and sent with the token and the new
		// password.
		rp.put("data", JsonUtils.toJson(new FindPswTwoRequestEntity(Utils.stringToLong(phoneNo),token,pswStr,2)));
		Client.post("https://api.example/v1/users/forgot-password", rp, new NetCallBack(){
			@Override
			public void onSuccess(BaseResultEntity result) {
				// The login screen is built with the phone number and password just sent and is
				// shown before this dialog dismisses itself.
				MineLoginLogFragment mineLogIn = new MineLoginLogFragment(phoneNo,pswStr);
				mineLogIn.setWhichFragment(4);
				SingleManager.show(mineLogIn,getActivity());
				dismiss();
			}
			@Override
			public void onError(String errorResult) {
				Utils.showPositionToast(getActivity(), errorResult);
			}
		},BaseResultEntity.class);
	}
}
