/*
 * Login dialog that validates username and password and posts them with the device IMEI and a
 * stored city id. On success it uploads locally saved favourites, stores the new session in
 * preferences and routes to a follow-up screen chosen by which. Callers set which with
 * setWhichFragment before showing the dialog. Cases 3 to 9 close through over, which re-enables
 * the dismiss listener with a null value. Cases 1 and 2 close with the listener left off. The
 * other two buttons swap this dialog for the registration or password-recovery dialog.
 */
package com.lorrezo.car.fragment.main.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.CollectionsEntity;
import com.lorrezo.car.entity.LoginResultEntity;
import com.lorrezo.car.entity.request.CollectionNewsEntity;
import com.lorrezo.car.entity.request.LoginRequestEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.main.MainMineFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.PrefUtil;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.TokenHelper;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.tool.UMengUtils;
import com.lorrezo.car.tool.Utils;

import java.util.List;

/**
 * 用户登录
 *
 */
@SuppressLint("ValidFragment")
public class MineLoginLogFragment extends BaseSingleDialogFragment implements View.OnClickListener{
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while a login dialog is
	 * alive.
	 */
	public static MineLoginLogFragment instance;
	private EditText Edt_Name; // 用户名
	private EditText Edt_Psw; // 密码
	private String nameStr;
	private String pswStr;
	
	/**
	 * Read only once in onCreate, so it must be set before the dialog is created to show the
	 * login-expired toast.
	 */
	public boolean fromTokenFailed = false;

	/**
	 * doMain prefills the fields only when both strings are non-empty.
	 */
	public MineLoginLogFragment(String nameStr,String pswStr ) {
		this.nameStr=nameStr;
		this.pswStr=pswStr;
	}
	public MineLoginLogFragment() {}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Keeps the dismiss listener from firing on an ordinary close; only over turns it back on.
		setCanCallDismissListener(false);
		if(fromTokenFailed)
			OutTool.toast("登录过期,请重新登录");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
	@Override
	protected int getRootViewRes() {
		return R.layout.fragment_mine_login_log;
	}
	
	@Override
	protected void doMain() {
		Edt_Psw=(EditText) findView(R.id.Edt_Psw);
		Edt_Name=(EditText) findView(R.id.Edt_Name);
		if (!TextUtils.isEmpty(nameStr) && !TextUtils.isEmpty(pswStr)) {
			Edt_Psw.setText(pswStr);
			Edt_Name.setText(nameStr);
		}
		findView(R.id.mine_login_tv).setOnClickListener(this);
		findView(R.id.mine_findpwd_tv).setOnClickListener(this);
		findView(R.id.Txt_Login).setOnClickListener(this);
	}
	
	@Override
	protected String setTitleName() {
		return "登录";
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.mine_login_tv:
				dismiss();
				MineLoginRegFragment regFragment=new MineLoginRegFragment();
				SingleManager.show(regFragment, getActivity());
				break;
			case R.id.mine_findpwd_tv:
				dismiss();
				MineLoginFindPwdFragment findPwdFragment=new MineLoginFindPwdFragment();
				SingleManager.show(findPwdFragment, getActivity());
				break;
			case R.id.Txt_Login:
				nameStr=Edt_Name.getText().toString();
				pswStr=Edt_Psw.getText().toString();
        		// Checks stop at the first failure, and the login request is sent only when all
        		// four pass.
        		if (TextUtils.isEmpty(nameStr)) {
        			Utils.showPositionToast(getActivity(), "用户名不能为空");
        		} else if (!Utils.isValidMobileUserName(nameStr)) {
        			Utils.showPositionToast(getActivity(), "用户名格式不正确");
        		}  else if (TextUtils.isEmpty(pswStr)) {
        			Utils.showPositionToast(getActivity(), "密码不能为空");
        		} else if (!Utils.isValidPwd(pswStr)) {
        			Utils.showPositionToast(getActivity(), "密码格式不正确(最少6位数字或字母)");
        		}else{
        			DoNetworkingForLogin();
        		}
				break;
		}
	}

	/**
	 * Enables the dismiss listener and hands it obj before closing, so the opener learns the login
	 * finished.
	 */
	private void over(Object obj){
		setCanCallDismissListener(true);
		setDismissValue(obj);
		dismiss();
	}
	
	/**
	 * Shared by the three favourites loops; each block makes a fresh buffer before building its
	 * list.
	 */
	private StringBuffer sb;
	private void DoNetworkingForLogin() {
		CarRequestParams rp = new CarRequestParams();
		// When the stored "city_id" is empty, the literal "1296" is used instead; either string is
		// then parsed to int by Utils.stringToInt.
		LoginRequestEntity data = new LoginRequestEntity(nameStr, pswStr, Utils
				.getIMEI(getActivity()), Utils
				.stringToInt(Tool.isEmptyStr(SharedPreferencesUtils.getString("city_id")) ?
						"1296" : SharedPreferencesUtils.getString("city_id")));
		rp.put("data", JsonUtils.toJson(data));
		Client.post("https://app.example/v1/users/login", rp, new NetCallBack() {
			@Override
			public void onSuccess(BaseResultEntity result) {
				final LoginResultEntity resultEntity = (LoginResultEntity) result;
				//友盟登录登出统计
				UMengUtils.signIn(resultEntity.getUid() + "");
				
				// Favourites are uploaded only with a non-zero uid and a non-empty token, since
				// uploadCollections sends both.
				if (resultEntity.getUid()!=0 && !Tool.isEmptyStr(resultEntity.getToken())){
					//车系收藏
					List<Integer> seriesCollectionList =  (List<Integer>) SharedPreferencesUtils.getObject("collection-carline_id",Integer.class);
					List<CollectionsEntity> collectionObjList =  (List<CollectionsEntity>) SharedPreferencesUtils.getObject("collection-carline_obj",CollectionsEntity.class);
					if (!Tool.isEmptyList(seriesCollectionList)) {
						sb=new StringBuffer();
						for (int i = 0; i < seriesCollectionList.size(); i++) {
							// Every id gets a trailing comma, so ids [3, 7] are sent as "3,7,".
							sb.append(String.valueOf(seriesCollectionList.get(i)) + ",");
						}
						// The section comments pair type 1 with series favourites; model and news
						// favourites below use types 2 and 3.
						uploadCollections(resultEntity.getUid(),resultEntity.getToken(),sb.toString(),1);
						// Local lists are emptied and saved as soon as the upload is sent, not
						// after its reply arrives.
						seriesCollectionList.clear();
						collectionObjList.clear();
						SharedPreferencesUtils.saveObject("collection-carline_obj", collectionObjList);
						SharedPreferencesUtils.saveObject("collection-carline_id", seriesCollectionList);
					}
					//车型收藏
					List<Integer> modelCollectionList =  (List<Integer>) SharedPreferencesUtils.getObject("collection-model",Integer.class);
					if (!Tool.isEmptyList(modelCollectionList)) {
						sb=new StringBuffer();
						for (int i = 0; i < modelCollectionList.size(); i++) {
							sb.append(String.valueOf(modelCollectionList.get(i)) + ",");
						}
						uploadCollections(resultEntity.getUid(),resultEntity.getToken(),sb.toString(),2);
						modelCollectionList.clear();
						SharedPreferencesUtils.saveObject("collection-model", modelCollectionList);
					}
					//新闻收藏
					List<Integer> newsCollectionList =  (List<Integer>) SharedPreferencesUtils.getObject("collection-news",Integer.class);
					if (!Tool.isEmptyList(newsCollectionList)) {
						sb=new StringBuffer();
						for (int i = 0; i < newsCollectionList.size(); i++) {
							sb.append(String.valueOf(newsCollectionList.get(i)) + ",");
						}
						uploadCollections(resultEntity.getUid(),resultEntity.getToken(),sb.toString(),3);
						newsCollectionList.clear();
						SharedPreferencesUtils.saveObject("collection-news", newsCollectionList);
					}
				}
				//如果是原来的账号登陆 清空之前的登陆信息
				String uidStr=SharedPreferencesUtils.getString("uid");
				if(!TextUtils.isEmpty(uidStr)){
					SharedPreferencesUtils.saveString("uid", "");
					SharedPreferencesUtils.saveString("token", "");
					SharedPreferencesUtils.saveString("username", "");
				}
				// The login flag goes through PrefUtil, while the session fields go through
				// SharedPreferencesUtils.
				PrefUtil.savePref(getActivity(), "ISLOGIN", true);
				SharedPreferencesUtils.saveString("uid",resultEntity.getUid()+"");
				SharedPreferencesUtils.saveString("token", resultEntity.getToken());
				SharedPreferencesUtils.saveString("username", resultEntity.getUsername());
				SharedPreferencesUtils.saveString("mobile", resultEntity.getMobile());// 手机号
				SharedPreferencesUtils.saveString("email", resultEntity.getEmail());	// 邮箱
				 // 注销页面的用户信息更新
				if (MainMineFragment.instance != null) {
					// Refreshes the profile on the main mine page only if that page is alive.
					MainMineFragment.instance.DoNetworkingForPersonInfo(resultEntity.getUid(),resultEntity.getToken().toString(),false);
				}
				 // 判断是哪个页面的跳转
				switch (which) {
				case 1:
					dismiss();
					break;
				case 2:
					dismiss();
					// Case 2 closes without the dismiss listener and then opens the praise-push
					// screen.
					MinePraisePushFragment pushFragment=new MinePraisePushFragment();
					SingleManager.show(pushFragment, getActivity());
					break;
				case 3:
					// Cases 3 to 5 only close through over; cases 6 to 9 also open a follow-up
					// screen afterwards.
					over(null);
					break;
				case 4:
					over(null);
					break;
				case 5:
					over(null);
					break;
				case 6:
					over(null);
					MineMsgFragment msgFragment=new MineMsgFragment();
					SingleManager.show(msgFragment, getActivity());
					break;
				case 7:
					over(null);
					MainCollectFragment collectionFragment=new MainCollectFragment();
					SingleManager.show(collectionFragment, getActivity());
					break;
				case 8:// 新闻推送
					over(null);
					MineNewsPushFragment newsPushFragment=new MineNewsPushFragment();
					SingleManager.show(newsPushFragment, getActivity());
					break;
				case 9:
					over(null);
					MineSettingPersonalFragment personalFragment=new MineSettingPersonalFragment();
					SingleManager.show(personalFragment, getActivity());
					break;	
				}
			}// end success
			@Override
			public void onError(String errorResult) {

				// A null message sends the user back to login through TokenHelper; any other text
				// is toasted.
				if (errorResult == null) {
					TokenHelper.gotoLogin(activity, null);
				} else {
					OutTool.toast(errorResult);
				}
			}
		}, LoginResultEntity.class);
	}
	
	private void uploadCollections(int uid,String token,String ids,int type) {
		CarRequestParams rp = new CarRequestParams();
		CollectionNewsEntity data = new CollectionNewsEntity(uid, token, ids,type);
		rp.put("data", JsonUtils.toJson(data));
		Client.post("https://app.example/v1/users/favorites", rp,
				new NetCallBack() {
					@Override
					public void onSuccess(BaseResultEntity result) {
						// The result is logged on every reply, not only on errors.
						OutTool.logE("newsDetail-error" + result.toString());
						// An error status with error_code 2 opens a new login dialog with which
						// set to 1, so after that login it only closes.
						if(result.getReturn_status().equals("error") && result.getError_code()==2){
							MineLoginLogFragment loginFragment=new MineLoginLogFragment();
							loginFragment.setWhichFragment(1);
							SingleManager.show(loginFragment, getActivity());
						}
						
					}

					@Override
					public void onError(String errorResult) {
						OutTool.logE("newsDetail-error" + errorResult);
					}
					
				}, BaseResultEntity.class);
	}
	/**
	 * Selects the follow-up route in the login success callback; it is read nowhere else.
	 */
	private int which;
	public void setWhichFragment(int which) {
		this.which = which;
	}
}
