/*
 * Shows the user's profile on the "mine" tab (name, unread message and push-news counts, avatar)
 * and sends each row tap to a feature screen, putting up a login screen first for rows that need a
 * login. Profile data comes first from a "personal_info" object cached in SharedPreferences.
 * DoNetworkingForPersonInfo refreshes it, caches the result on success and renders it through
 * setPersonalInfo. Each login or settings screen gets a dismiss callback that reads the stored uid
 * and token again and refetches, so the header matches whatever login state the closed screen left
 * behind. When neither the server nor the cache has a profile, the header goes back to the
 * logged-out look.
 */
package com.lorrezo.car.fragment.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.PersonInfoReturnEntity;
import com.lorrezo.car.entity.request.PersonInfoRequestInfo;
import com.lorrezo.car.fragment.base.BaseSingleFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.main.mine.MainCollectFragment;
import com.lorrezo.car.fragment.main.mine.MineGroupFragment;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.fragment.main.mine.MineMsgFragment;
import com.lorrezo.car.fragment.main.mine.MineNewsPushFragment;
import com.lorrezo.car.fragment.main.mine.MinePraiseFragment;
import com.lorrezo.car.fragment.main.mine.MineSettingFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.net.ORunnable;
import com.lorrezo.car.tool.ImageTool;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.Loger;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.PrefUtil;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.TokenHelper;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.tool.UMengUtils;
import com.lorrezo.car.tool.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class MainMineFragment extends BaseSingleFragment implements View.OnClickListener {

    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Header views that setPersonalInfo fills or the logged-out branches reset; they are assigned
     * in onCreateView, so the network callbacks rely on the view having been created first.
     */
    private TextView login_tv, Txv_myMess, Txv_pushNews;
    private ImageView icon_imageview;
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while this fragment exists,
     * and readers outside must check for null.
     */
    public static MainMineFragment instance;
    /**
     * Login screen rebuilt on every onCreateView with a dismiss callback that refreshes this
     * fragment's header; this class only prepares it and never shows it itself.
     */
    public static MineLoginLogFragment mineLoginLogFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_mine, container, false);
        icon_imageview = (ImageView) view.findViewById(R.id.icon_imageview);
        login_tv = (TextView) view.findViewById(R.id.login_tv);
        Txv_myMess = (TextView) view.findViewById(R.id.Txv_myMess);
        Txv_pushNews = (TextView) view.findViewById(R.id.Txv_pushNews);
        view.findViewById(R.id.login_ll).setOnClickListener(this);
        view.findViewById(R.id.mine_msg_ll).setOnClickListener(this);
        view.findViewById(R.id.mine_group_ll).setOnClickListener(this);
        view.findViewById(R.id.mine_collection_ll).setOnClickListener(this);
        view.findViewById(R.id.mine_praise_ll).setOnClickListener(this);
        view.findViewById(R.id.mine_push_ll).setOnClickListener(this);
        view.findViewById(R.id.mine_setting_ll).setOnClickListener(this);

        // The credentials are read once here for the startup fetch below; the dismiss callbacks
        // read them again because logging in may change them after this point.
        final String token = SharedPreferencesUtils.getString("token");
        String uid = SharedPreferencesUtils.getString("uid");
        mineLoginLogFragment = new MineLoginLogFragment();
        // When this login screen closes, fetch the profile if both uid and token are stored,
        // otherwise toast a prompt to log in first.
        mineLoginLogFragment.setOnDismissListener(new ORunnable() {
            @Override
            public void run(Object obj) {
                String uid = SharedPreferencesUtils.getString("uid");
                String token = SharedPreferencesUtils.getString("token");
                if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                    if (!Tool.isEmptyStr(uid) && !Tool.isEmptyStr(token)) {
                        // uid is stored as a string and parsed to long here, so a non-numeric
                        // stored value would throw NumberFormatException.
                        DoNetworkingForPersonInfo(Long.parseLong(uid), token, false);
                    }
                } else {
                    Utils.showPositionToast(getActivity(), "请先登录");
                }
            }
        });

        // Show the cached profile if present, otherwise fetch it when logged in
        PersonInfoReturnEntity info = (PersonInfoReturnEntity) SharedPreferencesUtils.getObject("personal_info", PersonInfoReturnEntity.class);
        // The cache is checked first so the header renders without waiting for the network; with
        // no cache and no stored credentials nothing is fetched and the layout's default header
        // stays.
        if (info != null) {
            setPersonalInfo(info);
        } else {
            if (!Tool.isEmptyStr(uid) && !Tool.isEmptyStr(token)) {
                DoNetworkingForPersonInfo(Long.parseLong(uid), token, false);
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Rows fall into two groups: message, collection and push require the ISLOGIN preference
        // to be true and otherwise open a login screen, while group, praise and setting open
        // directly.
        switch (v.getId()) {
            case R.id.login_ll:
                // The login row does nothing once ISLOGIN is true; otherwise it shows a login
                // screen tagged with code 3.
                if (!PrefUtil.getBooleanPref(getActivity(), "ISLOGIN", false)) {
                    MineLoginLogFragment loginFragment = new MineLoginLogFragment();
                    loginFragment.setWhichFragment(3);
                    SingleManager.show(loginFragment, getActivity());
                    // On dismissal, refetch only when login left both uid and token stored; unlike
                    // the listener built in onCreateView, no prompt appears when they are missing.
                    loginFragment.setOnDismissListener(new ORunnable() {
                        @Override
                        public void run(Object obj) {
                            String uid = SharedPreferencesUtils.getString("uid");
                            String token = SharedPreferencesUtils.getString("token");
                            if (!Tool.isEmptyStr(uid) && !Tool.isEmptyStr(token)) {
                                DoNetworkingForPersonInfo(Long.parseLong(uid), token, false);
                            }
                        }
                    });
                }
                break;
            case R.id.mine_msg_ll:// 我的消息
                if (PrefUtil.getBooleanPref(getActivity(), "ISLOGIN", false)) {
                    MineMsgFragment msgFragment = new MineMsgFragment();
                    SingleManager.show(msgFragment, getActivity());
                } else {
                    MineLoginLogFragment log = new MineLoginLogFragment();
                    // Each gated row hands the login screen its own code (6 here, 7 for
                    // collections, 8 for push), and each refetches the profile the same way on
                    // dismissal.
                    log.setWhichFragment(6);
                    SingleManager.show(log, getActivity());
                    log.setOnDismissListener(new ORunnable() {
                        @Override
                        public void run(Object obj) {
                            String uid = SharedPreferencesUtils.getString("uid");
                            String token = SharedPreferencesUtils.getString("token");
                            if (!Tool.isEmptyStr(uid) && !Tool.isEmptyStr(token)) {
                                DoNetworkingForPersonInfo(Long.parseLong(uid), token, false);
                            }
                        }
                    });
                }
                break;
            case R.id.mine_group_ll:// 我的圈子
                MineGroupFragment groupFragment = new MineGroupFragment();
                SingleManager.show(groupFragment, getActivity());
                break;
            case R.id.mine_collection_ll:// 我的收藏
                if (PrefUtil.getBooleanPref(getActivity(), "ISLOGIN", false)) {
                    MainCollectFragment collectionFragment = new MainCollectFragment();
                    SingleManager.show(collectionFragment, getActivity());
                } else {
                    MineLoginLogFragment log = new MineLoginLogFragment();
                    log.setWhichFragment(7);
                    SingleManager.show(log, getActivity());
                    log.setOnDismissListener(new ORunnable() {
                        @Override
                        public void run(Object obj) {
                            String uid = SharedPreferencesUtils.getString("uid");
                            String token = SharedPreferencesUtils.getString("token");
                            if (!Tool.isEmptyStr(uid) && !Tool.isEmptyStr(token)) {
                                DoNetworkingForPersonInfo(Long.parseLong(uid), token, false);
                            }
                        }
                    });
                }
                break;
            case R.id.mine_praise_ll:
                MinePraiseFragment praiseFragment = new MinePraiseFragment();
                SingleManager.show(praiseFragment, getActivity());
                break;
            case R.id.mine_push_ll:
                if (PrefUtil.getBooleanPref(getActivity(), "ISLOGIN", false)) {
                    MineNewsPushFragment pushFragment = new MineNewsPushFragment();
                    SingleManager.show(pushFragment, getActivity());
                } else {
                    MineLoginLogFragment log = new MineLoginLogFragment();
                    log.setWhichFragment(8);
                    SingleManager.show(log, getActivity());
                    log.setOnDismissListener(new ORunnable() {
                        @Override
                        public void run(Object obj) {
                            String uid = SharedPreferencesUtils.getString("uid");
                            String token = SharedPreferencesUtils.getString("token");
                            if (!Tool.isEmptyStr(uid) && !Tool.isEmptyStr(token)) {
                                DoNetworkingForPersonInfo(Long.parseLong(uid), token, false);
                            }
                        }
                    });
                }
                break;
            case R.id.mine_setting_ll:
                // Records an analytics event under the key "click_mySeting" before opening
                // settings.
                UMengUtils.onEvent(getActivity(), "click_mySeting");
                MineSettingFragment setFragment = new MineSettingFragment();
                SingleManager.show(setFragment, getActivity());
                // Settings can change the login state, so on dismissal the ISLOGIN flag decides
                // between refetching and resetting the header to the logged-out look: the "登录"
                // label, hidden badges and the default logo.
                setFragment.setOnDismissListener(new ORunnable() {
                    @Override
                    public void run(Object obj) {
                        if (PrefUtil.getBooleanPref(getActivity(), "ISLOGIN", false)) {
                            String token = SharedPreferencesUtils.getString("token");
                            String uid = SharedPreferencesUtils.getString("uid");
                            // Relies on ISLOGIN being true only while a numeric uid is stored,
                            // since uid is parsed here without the empty check the other callbacks
                            // use.
                            DoNetworkingForPersonInfo(Long.parseLong(uid), token, false);
                        } else {
                            login_tv.setText("登录");
                            Txv_myMess.setVisibility(View.GONE);
                            Txv_pushNews.setVisibility(View.GONE);
                            icon_imageview.setImageResource(R.drawable.main_login_logo);
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Analytics page tracking starts before super.onResume and ends in onPause before
        // super.onPause, so each visible period gets one start and one end call.
        UMengUtils.onPageStart(MainMineFragment.class.getSimpleName());
        UMengUtils.onResume(getActivity());
        super.onResume();
        Loger.i("", "onResume展示");
    }

    @Override
    public void onPause() {
        UMengUtils.onPageEnd(MainMineFragment.class.getSimpleName());
        UMengUtils.onPause(getActivity());
        super.onPause();
    }

    /**
     * Posts uid and token, JSON-encoded under the "data" parameter, and settles the header.
     * Whatever yes is, the outcome is the same: a non-null response is cached and shown, otherwise
     * the cached profile is shown if any, otherwise the header is reset.
     */
    public void DoNetworkingForPersonInfo(long uid, String token, final boolean yes) {
        CarRequestParams rp = new CarRequestParams();
        rp.put("data", JsonUtils.toJson(new PersonInfoRequestInfo(uid, token)));
        Client.post("https://api.example/v1/ucenters/memberindex", rp, new NetCallBack() {

            @Override
            public void onSuccess(BaseResultEntity result) {
                // The result is cast to PersonInfoReturnEntity, the class passed as the last
                // argument of Client.post.
                PersonInfoReturnEntity date = (PersonInfoReturnEntity) result;
                // The cache is read before any write so it can serve as the fallback when the
                // response is null.
                PersonInfoReturnEntity info = (PersonInfoReturnEntity) SharedPreferencesUtils.getObject("personal_info", PersonInfoReturnEntity.class);
                if (yes) {
                    if (date != null) {
                        // Saving before rendering lets the next onCreateView show this profile
                        // straight from the cache.
                        SharedPreferencesUtils.saveObject("personal_info", date);
                        setPersonalInfo(date);
                    } else {
                        if (info != null) {
                            setPersonalInfo(info);
                        } else {
                            login_tv.setText("登录");
                            Txv_myMess.setVisibility(View.GONE);
                            Txv_pushNews.setVisibility(View.GONE);
                            icon_imageview.setImageResource(R.drawable.main_login_logo);
                        }
                    }
                } else {
                    if (date == null && info != null) {
                        setPersonalInfo(info);
                    } else {
                        if (date != null) {
                            SharedPreferencesUtils.saveObject("personal_info", date);
                            setPersonalInfo(date);
                        } else {
                            login_tv.setText("登录");
                            Txv_myMess.setVisibility(View.GONE);
                            Txv_pushNews.setVisibility(View.GONE);
                            icon_imageview.setImageResource(R.drawable.main_login_logo);
                        }
                    }
                }
            }

            @Override
            public void onError(String errorResult) {
                // On failure a cached profile, if present, keeps the header filled.
                PersonInfoReturnEntity info = (PersonInfoReturnEntity) SharedPreferencesUtils.getObject("personal_info", PersonInfoReturnEntity.class);
                if (info != null) {
                    setPersonalInfo(info);
                } else {
                    login_tv.setText("登录");
                    Txv_myMess.setVisibility(View.GONE);
                    Txv_pushNews.setVisibility(View.GONE);
                    icon_imageview.setImageResource(R.drawable.main_login_logo);
                }
                // A null error message sends the user to the login flow through TokenHelper, while
                // a non-null message is shown as a toast.
                if (errorResult == null) {
                    TokenHelper.gotoLogin(activity, null);
                } else {
                    OutTool.toast(errorResult);
                }
            }
        }, PersonInfoReturnEntity.class);
    }

    /**
     * Fills the header from a profile: the name becomes the label, each count badge is shown with
     * its number only when non-zero, and the avatar is loaded with main_login_logo as placeholder.
     * Example: my_msg 3 and push_news 0 give a visible "3" message badge and a hidden push badge.
     */
    private void setPersonalInfo(PersonInfoReturnEntity date) {
        login_tv.setText(date.getUname());
        // Logs both counts at error level under the tag "test", each followed by "~".
        Log.e("test", date.getMy_msg() + "~");
        Log.e("test", date.getPush_news() + "~");
        if (date.getMy_msg() != 0) {
            Txv_myMess.setVisibility(View.VISIBLE);
            Txv_myMess.setText(date.getMy_msg() + "");
        } else {
            Txv_myMess.setVisibility(View.GONE);
        }
        if (date.getPush_news() != 0) {
            Txv_pushNews.setVisibility(View.VISIBLE);
            Txv_pushNews.setText(date.getPush_news() + "");
        } else {
            Txv_pushNews.setVisibility(View.GONE);
        }
        DisplayImageOptions options = ImageTool.getImageOption(0, R.drawable.main_login_logo, false, false, 0);
        ImageTool.loadImage(options, date.getHead(), icon_imageview);
    }


}
