/*
 * Binds a mobile number to the logged-in account in two steps: the code button requests an SMS
 * code for the number, then the submit button sends the number together with the code. The code
 * request carries no uid or token. The bind request needs both and silently does nothing if either
 * is empty. A successful send posts WHAT_GETAUTO to the handler, which disables the button and
 * starts notifyTime. That background thread counts lastTime down and posts WHAT_NOTIFY_LASTTIME
 * each second until the button is re-enabled. A successful bind saves the number, sets it as the
 * dialog's dismiss value and closes the dialog.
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
import com.lorrezo.car.entity.request.BindMobileEntity;
import com.lorrezo.car.entity.request.CheckCodeRequestEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.TokenHelper;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.tool.Utils;

/**
 * 绑定手机
 */
public class MineBindMobileFragment extends BaseSingleDialogFragment {
    /**
     * Message codes for handler: the code was sent, and one countdown second has passed.
     */
    private static final int WHAT_GETAUTO = 0;
    private static final int WHAT_NOTIFY_LASTTIME = 1;
    /**
     * Seconds left before a new code can be requested; written by the countdown thread and read by
     * the handler.
     */
    private int lastTime = 60;
    private String phoneNo, authorNo;
    private EditText Edt_PhoneNo, Edt_Author;
    private TextView Txv_Author;


    /**
     * Runs on the thread that created the fragment, so view changes caused by the countdown thread
     * are made here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_GETAUTO:
                    Utils.showPositionToast(getActivity(), "验证码已发送");
                    Txv_Author.setText(lastTime + "秒");
                    Txv_Author.setTextColor(Color.rgb(162, 162, 162));
                    Txv_Author.setBackgroundResource(R.drawable.shape_item_solid_gray);
                    // Turning off both enabled and clickable blocks repeat requests while the
                    // countdown runs.
                    Txv_Author.setEnabled(false);
                    Txv_Author.setClickable(false);
                    notifyTime();
                    break;
                case WHAT_NOTIFY_LASTTIME:
                    // Once lastTime reaches 0, the button turns red, shows the resend text and is
                    // re-enabled with its selector background.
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


    @Override
    protected int getRootViewRes() {
        return R.layout.fragment_mine_bind_phone;
    }

    @Override
    protected void doMain() {
        Txv_Author = (TextView) findView(R.id.Txv_Author);

        Edt_PhoneNo = (EditText) findView(R.id.Edt_PhoneNo);
        Edt_Author = (EditText) findView(R.id.Edt_Author);

        findView(R.id.mine_login_findpwd_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop at the first failure, in this order: empty number, bad number
                // format, empty code, bad code format.
                phoneNo = Edt_PhoneNo.getText().toString();
                authorNo = Edt_Author.getText().toString();
                if (TextUtils.isEmpty(phoneNo)) {
                    Utils.showPositionToast(getActivity(), "手机号不能为空");
                } else if (!Utils.isValidMobileNum(phoneNo)) {
                    Utils.showPositionToast(getActivity(), "手机号格式不正确");
                } else if (TextUtils.isEmpty(authorNo)) {
                    Utils.showPositionToast(getActivity(), "验证码不能为空");
                } else if (!Utils.isValidAuthcode(authorNo)) {
                    Utils.showPositionToast(getActivity(), "验证码格式不正确");
                } else {
                    DoNetworkingForBindMobile();
                }
            }
        });


        Txv_Author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requesting a code needs only a non-empty, well-formed number; no code has to be
                // entered yet.
                phoneNo = Edt_PhoneNo.getText().toString();
                if (TextUtils.isEmpty(phoneNo)) {
                    Utils.showPositionToast(getActivity(), "手机号不能为空");
                } else if (!Utils.isValidMobileNum(phoneNo)) {
                    Utils.showPositionToast(getActivity(), "手机号格式不正确");
                } else {
                    // The number is converted with Utils.stringToLong because the request entity
                    // takes it as a long.
                    DoNetworkingForCheckCode(2, Utils.stringToLong(phoneNo));
                }
            }
        });
    }

    /**
     * Resets the count to 60, then once per second decrements it and posts an update. Trace: the
     * first post shows 59, and the sixtieth post sees 0 and restores the button, about 60 seconds
     * after the start.
     */
    private void notifyTime() {
        lastTime = 60;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The decrement runs before the sleep, so an interrupted sleep does not stop the
                // count from reaching 0.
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
        return "绑定手机号";
    }

    /**
     * 绑定手机
     */
    private void DoNetworkingForBindMobile() {
        CarRequestParams rp = new CarRequestParams();
        // Values saved at login; if either is missing, the request is not sent and no toast
        // appears.
        String uid = SharedPreferencesUtils.getString("uid");
        String token = SharedPreferencesUtils.getString("token");
        if (Tool.isEmptyStr(uid) || Tool.isEmptyStr(token)) {
            return;
        }
        // The stored uid is text and is parsed to an int; the number and code are read again from
        // the fields rather than taken from the values checked on click.
        rp.put("data", JsonUtils.toJson(new BindMobileEntity(Integer.parseInt(uid), token, Edt_PhoneNo.getText().toString(), Edt_Author.getText().toString(), 3)));

        Client.post("https://carapp.example/v1/ucenters/bindmobile", rp, new NetCallBack() {
            @Override
            public void onSuccess(BaseResultEntity result) {
                Utils.showPositionToast(getActivity(), "绑定手机号成功");
                // Cached locally, so the bound number is available later without another request.
                SharedPreferencesUtils.saveString("mobile", Edt_PhoneNo.getText().toString());
                // The flag and the trimmed value are set before dismiss(), so both are in place
                // when the dialog closes.
                MineBindMobileFragment.this.setCanCallDismissListener(true);
                MineBindMobileFragment.this.setDismissValue(Edt_PhoneNo.getText().toString().trim());
                MineBindMobileFragment.this.dismiss();
            }

            @Override
            public void onError(String errorResult) {
                Utils.showPositionToast(getActivity(), errorResult);
                // A null error message is treated as a lost session and sends the user to the
                // login screen.
                if (errorResult == null) {
                    TokenHelper.gotoLogin(activity, null);
                }
            }
        }, BaseResultEntity.class);
    }

    /**
     * 发送验证码
     */
    private void DoNetworkingForCheckCode(int codeFor, long mobileNO) {
        CarRequestParams rp = new CarRequestParams();
        // Carries no uid or token, so this request is sent whatever the stored login state.
        rp.put("data", JsonUtils.toJson(new CheckCodeRequestEntity(codeFor, mobileNO)));

        Client.post("https://carapp.example/v1/users/get-check-code", rp, new NetCallBack() {
            @Override
            public void onSuccess(BaseResultEntity result) {
                // Posted rather than applied directly, so the button changes happen on the
                // handler's thread.
                handler.sendEmptyMessage(WHAT_GETAUTO);
            }

            @Override
            public void onError(String errorResult) {
                Utils.showPositionToast(getActivity(), errorResult);
                if (errorResult == null) {
                    TokenHelper.gotoLogin(activity, null);
                }
            }
        }, BaseResultEntity.class);
    }
}
