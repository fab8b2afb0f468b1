/*
 * Binds an email address to the logged-in account in two steps: the code button requests a
 * verification mail, then the submit button sends the email together with the code. Both requests
 * need a stored uid and token, and they silently do nothing if either is empty. A successful send
 * posts WHAT_GETAUTO to the handler, which greys out the code button and starts notifyTime. That
 * background thread counts lastTime down and posts WHAT_NOTIFY_LASTTIME each second, so the label
 * is updated on the handler's thread. A successful bind saves the email, sets it as the dialog's
 * dismiss value and closes the dialog.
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
import com.lorrezo.car.entity.request.BindEmailEntity;
import com.lorrezo.car.entity.request.BindEmailRequestEntity;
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
 * 绑定邮箱
 */
public class MineBindEmailFragment extends BaseSingleDialogFragment {

    /**
     * Message codes for handler: the code was sent, and one countdown second has passed.
     */
    private static final int WHAT_GETAUTO = 0;
    private static final int WHAT_NOTIFY_LASTTIME = 1;
    /**
     * Seconds left before the code button can be used again; written by the countdown thread and
     * read by the handler.
     */
    private int lastTime = 60;
    private String email, authorNo;
    private EditText Edt_Author, Edt_PhoneNo;
    private TextView Txv_Author;

    /**
     * Runs on the thread that created the fragment, so view changes triggered from the countdown
     * thread are made here instead of on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_GETAUTO:
                    Utils.showPositionToast(getActivity(), "验证码已发送");
                    Txv_Author.setText(lastTime + "秒");
                    Txv_Author.setTextColor(Color.rgb(162, 162, 162));
                    Txv_Author
                            .setBackgroundResource(R.drawable.shape_item_solid_gray);
                    // Turning off both enabled and clickable stops further taps from requesting
                    // another mail while the countdown runs.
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
        return R.layout.fragment_mine_bind_email;
    }

    @Override
    protected void doMain() {
        Txv_Author = (TextView) findView(R.id.Txv_Author);

        Edt_PhoneNo = (EditText) findView(R.id.Edt_PhoneNo);
        Edt_Author = (EditText) findView(R.id.Edt_Author);

        findView(R.id.mine_login_findpwd_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read fresh on every click; the checks stop at the first failure,
                // in this order: empty email, empty code, bad code format.
                email = Edt_PhoneNo.getText().toString();
                authorNo = Edt_Author.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    Utils.showPositionToast(getActivity(), "邮箱不能为空");

                } else if (TextUtils.isEmpty(authorNo)) {
                    Utils.showPositionToast(getActivity(), "验证码不能为空");

                } else if (!Utils.isValidAuthcode(authorNo)) {
                    Utils.showPositionToast(getActivity(), "验证码格式不正确");
                } else {
                    DoNetworkingForBindEmail();
                }
            }
        });


        Txv_Author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requesting a code needs only a non-empty email.
                email = Edt_PhoneNo.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    Utils.showPositionToast(getActivity(), "邮箱不能为空");
                } else {
                    DoNetworkingForCheckCode(email);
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
                // The decrement runs before the sleep, so the loop still ends at 0 even if a sleep
                // is interrupted.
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
        return "绑定邮箱";
    }

    /**
     * 绑定邮箱
     */
    private void DoNetworkingForBindEmail() {
        CarRequestParams rp = new CarRequestParams();
        // Values saved at login; if either is missing, the request is not sent and no toast
        // appears.
        String uid = SharedPreferencesUtils.getString("uid");
        String token = SharedPreferencesUtils.getString("token");
        if (Tool.isEmptyStr(uid) || Tool.isEmptyStr(token)) {
            return;
        }
        // The stored uid is text and is parsed to an int for the request body; the email and code
        // are read again from the fields here.
        rp.put("data", JsonUtils.toJson(new BindEmailRequestEntity(Integer.parseInt(uid), token, Edt_PhoneNo.getText().toString(), Edt_Author.getText().toString(), 4)));

        Client.post("https://carapp.example/v1/ucenters/bindemail", rp, new NetCallBack() {
            @Override
            public void onSuccess(BaseResultEntity result) {
                Utils.showPositionToast(getActivity(), "绑定邮箱号成功");
                // Cached locally, so the bound email is available later without another request.
                SharedPreferencesUtils.saveString("email", Edt_PhoneNo.getText().toString());
                // The flag and the trimmed value are set before dismiss(), so both are in place
                // when the dialog closes.
                MineBindEmailFragment.this.setCanCallDismissListener(true);
                MineBindEmailFragment.this.setDismissValue(Edt_PhoneNo.getText().toString().trim());
                MineBindEmailFragment.this.dismiss();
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
    private void DoNetworkingForCheckCode(String email) {
        CarRequestParams rp = new CarRequestParams();
        String uid = SharedPreferencesUtils.getString("uid");
        String token = SharedPreferencesUtils.getString("token");
        if (Tool.isEmptyStr(uid) || Tool.isEmptyStr(token)) {
            return;
        }
        // Unlike the bind request, this body carries only the uid, the token and the email.
        rp.put("data", JsonUtils.toJson(new BindEmailEntity(Integer.parseInt(uid), token, email)));
        Client.post("https://carapp.example/v1/ucenters/sendmailcode", rp, new NetCallBack() {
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
