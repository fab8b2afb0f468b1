/*
 * Registration form, shown as a single dialog fragment. The get-code button checks the phone
 * number and posts a check-code request. When that request succeeds, the handler greys out the
 * button and starts a background countdown thread, which posts one tick per second until the
 * button is restored. Submit validates every field in a fixed order, then posts the registration
 * with the device IMEI and a city id. On success it shows the login fragment held by
 * MainMineFragment and dismisses itself. The handler and lastTime are shared between the main
 * thread and the countdown thread.
 */
package com.lorrezo.car.fragment.main.mine;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.request.CheckCodeRequestEntity;
import com.lorrezo.car.entity.request.RegisterRequestEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.main.MainMineFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.tool.UMengUtils;
import com.lorrezo.car.tool.Utils;

public class MineLoginRegFragment extends BaseSingleDialogFragment {
    private EditText Ext_name;
    private EditText Edt_Psw;
    private EditText Edt_Psw_Again;
    private EditText Edt_PhoneNo;
    private EditText Edt_authcode;
    private TextView But_getCode;
    private TextView Txv_Submit;
    /**
     * Sent as the type of every check-code request; nothing in this class ever changes it.
     */
    private int type = 1;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted only after the server accepts a check-code request, so a failed request
                // leaves the button usable.
                case WHAT_GETAUTO:
                    Utils.showPositionToast(getActivity(), "验证码已发送");
                    But_getCode.setText(lastTime + "秒");
                    But_getCode.setTextColor(Color.rgb(162, 162, 162));
                    But_getCode.setBackgroundResource(R.drawable.shape_item_solid_gray);
                    But_getCode.setEnabled(false);
                    But_getCode.setClickable(false);
                    // notifyTime resets lastTime to 60 before its thread starts, so every
                    // successful send gets a fresh 60-second window.
                    notifyTime();
                    break;
                case WHAT_NOTIFY_LASTTIME:
                    // Each tick shows the remaining seconds; once lastTime reaches 0, control
                    // falls through to restore the button's colour, text, background and
                    // clickability.
                    if (lastTime > 0) {
                        But_getCode.setText(lastTime + "秒");
                        break;
                    }
                    // 倒计时结束，恢复按钮
                    But_getCode.setTextColor(Color.rgb(188, 17, 26));
                    But_getCode.setText("重新发送");
                    But_getCode.setClickable(true);
                    But_getCode.setEnabled(true);
                    But_getCode.setBackgroundResource(R.drawable.selector_code);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Remaining seconds; written by the countdown thread and read by the handler on each tick.
     */
    private int lastTime = 60;
    private static final int WHAT_GETAUTO = 0;// 获取验证码
    private static final int WHAT_NOTIFY_LASTTIME = 1;// 更新获取验证码的时间

    private String nameStr;
    private String pswStr;

    @Override
    protected int getRootViewRes() {
        return R.layout.fragment_mine_login_reg;
    }

    @Override
    protected void doMain() {
        Ext_name = (EditText) findView(R.id.Ext_name);
        Edt_Psw = (EditText) findView(R.id.Edt_Psw);
        Edt_Psw_Again = (EditText) findView(R.id.Edt_Psw_Again);
        Edt_PhoneNo = (EditText) findView(R.id.Edt_PhoneNo);
        Edt_authcode = (EditText) findView(R.id.Edt_authcode);
        But_getCode = (TextView) findView(R.id.But_getCode);
        Txv_Submit = (TextView) findView(R.id.Txv_Submit);
        findView(R.id.xieyi_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MineLoginRegXieyiFragment fragment = new MineLoginRegXieyiFragment();
                SingleManager.show(fragment, getActivity());
            }
        });
        // 注意：获取验证码的时候，此字段为 1。
        But_getCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only emptiness and format are checked here; submit validates the phone again,
                // since the field can be edited after the code is sent.
                String phoneNo = Edt_PhoneNo.getText().toString();
                if (TextUtils.isEmpty(phoneNo)) {
                    Utils.showPositionToast(getActivity(), "手机号不能为空");
                } else if (!Utils.isValidMobileNum(phoneNo)) {
                    Utils.showPositionToast(getActivity(), "手机号格式不正确");
                } else {
                    DoNetworkingForCheckCode(type, Utils.stringToLong(phoneNo));

                }

            }
        });

        Txv_Submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nameStr = Ext_name.getText().toString();
                pswStr = Edt_Psw.getText().toString();
                String pswAgainStr = Edt_Psw_Again.getText().toString();
                String authcodeStr = Edt_authcode.getText().toString();
                String phoneNo = Edt_PhoneNo.getText().toString();

                // The checks stop at the first failure, so one toast appears per tap; for example,
                // an empty name hides a mismatched password.
                if (TextUtils.isEmpty(nameStr)) {
                    Utils.showPositionToast(getActivity(), "用户名不能为空");
                } else if (!Utils.isValidMobileUserName(nameStr)) {
                    Utils.showPositionToast(getActivity(), "用户名格式不正确,由字母数字或者汉字组成");
                } else if (TextUtils.isEmpty(pswStr)) {
                    Utils.showPositionToast(getActivity(), "密码不能为空");
                } else if (!Utils.isValidPwd(pswStr)) {
                    Utils.showPositionToast(getActivity(), "密码格式不正确,数字或字母组成");
                } else if (!pswStr.equals(pswAgainStr)) {
                    Utils.showPositionToast(getActivity(), "两次密码输入不同");
                } else if (TextUtils.isEmpty(phoneNo)) {
                    Utils.showPositionToast(getActivity(), "手机号不能为空");
                } else if (!Utils.isValidMobileNum(phoneNo)) {
                    Utils.showPositionToast(getActivity(), "手机号格式不对");
                } else if (TextUtils.isEmpty(authcodeStr)) {
                    Utils.showPositionToast(getActivity(), "验证码不能为空");
                } else if (!Utils.isValidAuthcode(authcodeStr)) {
                    Utils.showPositionToast(getActivity(), "验证码格式不正确");
                } else {

                    // Uses the stored city_id, or 1296 when none is stored, alongside the form
                    // values and the device IMEI.
                    RegisterRequestEntity data = new RegisterRequestEntity(nameStr, phoneNo, pswStr, authcodeStr, Utils.getIMEI(getActivity()),
                            (Tool.isEmptyStr(SharedPreferencesUtils.getString("city_id")) ? 1296 : Utils.stringToInt(SharedPreferencesUtils
                                    .getString("city_id"))));
                    DoNetworkingForRegister(data);
                }
            }
        });

    }

    /**
     * Decrements before sleeping: 60 becomes 59 at once, the first tick about a second later shows
     * 59, and the sixtieth tick sees 0 and re-enables the button, after which the loop ends.
     */
    private void notifyTime() {
        lastTime = 60;
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (lastTime > 0) {
                    lastTime--;
                    try {
                        Thread.sleep(1000);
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
        return "注册";
    }

    /**
     * Sends the entity as JSON under the key data. On success it reuses MainMineFragment's static
     * login fragment, creating it on first use, sets it to 5, shows it and dismisses this dialog.
     * On error the message is toasted and the form stays open.
     */
    private void DoNetworkingForRegister(RegisterRequestEntity data) {
        CarRequestParams rp = new CarRequestParams();
        rp.put("data", JsonUtils.toJson(data));
        Client.post("https://api.example/v1/users/reg", rp, new NetCallBack() {
            @Override
            public void onSuccess(BaseResultEntity result) {
                UMengUtils.onEvent(getActivity(), "注册成功");
                if (MainMineFragment.mineLoginLogFragment == null) {
                    MainMineFragment.mineLoginLogFragment = new MineLoginLogFragment();
                }
                MainMineFragment.mineLoginLogFragment.setWhichFragment(5);
                SingleManager.show(MainMineFragment.mineLoginLogFragment, getActivity());
                dismiss();

            }

            @Override
            public void onError(String errorResult) {
                Utils.showPositionToast(getActivity(), errorResult);
            }
        }, BaseResultEntity.class);
    }

    /**
     * Sends the type and phone as JSON under data; success only posts WHAT_GETAUTO, and an error
     * only toasts, leaving the countdown unstarted.
     */
    private void DoNetworkingForCheckCode(int type, long mobileNO) {
        CarRequestParams rp = new CarRequestParams();
        rp.put("data", JsonUtils.toJson(new CheckCodeRequestEntity(type, mobileNO)));
        Client.post("http://api.example/v1/users/get-check-code", rp, new NetCallBack() {
            @Override
            public void onSuccess(BaseResultEntity result) {
                handler.sendEmptyMessage(WHAT_GETAUTO);
            }

            @Override
            public void onError(String errorResult) {
                Utils.showPositionToast(getActivity(), errorResult);
            }
        }, BaseResultEntity.class);

    }

}
