/*
 * Builds the personal settings screen: its rows open the profile (or login), about and
 * account-binding screens, and it offers clearing the image cache, switching push notifications,
 * checking for updates and logging out. The login flag in PrefUtil ("ISLOGIN") decides whether the
 * logout button is shown and which screen the profile row opens. An update check posts the
 * installed version code, saves the reply's log, version and forced flag to preferences, and may
 * show an update prompt. Accepting the prompt starts a worker thread that writes the APK to
 * saveFileName and reports through mHandler. The handler updates the progress dialog and, once the
 * download ends, installs the file only if its package name and signatures match the running app.
 */
package com.lorrezo.car.fragment.main.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.CheckUpdateReturnEntity;
import com.lorrezo.car.entity.request.AppUpdateRequestParams;
import com.lorrezo.car.entity.request.LogOutRequestEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.CacheClear;
import com.lorrezo.car.tool.ConstPref;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.Loger;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.PrefUtil;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.StringUtil;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.tool.UITool;
import com.lorrezo.car.tool.UMengUtils;
import com.lorrezo.car.tool.Utils;
import com.lorrezo.car.weight.MySwitchButton;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 设置
 *
 */
public class MineSettingFragment extends BaseSingleDialogFragment implements View.OnClickListener {
	/**
	 * Kept as a field because the logout confirm and cancel listeners dismiss it, and
	 * DoNetworkingForLogOut dismisses it after a logout.
	 */
	private AlertDialog exitDialog;
	private TextView exitTv;
	/**
	 * Points at the live fragment from onCreate until onDestroy, and is null outside that span.
	 */
	public static MineSettingFragment instance;
	/** 文件 */
	private String saveFileName;
	/** 进度条 */
	private ProgressBar mProgress;
	/** 显示下载数值 */
	private TextView progressTv;
	/** 下载标志 */
	private static final int DOWN_UPDATE = 1;
	/** 下载完毕 */
	private static final int DOWN_OVER = 2;
	/** 下载错误 */
	private static final int DOWN_ERROR = 3;
	/** SDCard状态错误 */
	private static final int DOWN_NOSD = 4;
	/** 是否中断下载 */
	private boolean interceptFlag = false;
	/** 保存地址 */
	private String savePath;
	/**
	 * Set from the update-check reply and read by the download thread when it opens the
	 * connection.
	 */
	private String updateUrl;
	private Thread downLoadThread;
	/**
	 * Last percentage shown, computed in mHandler from the DOWN_UPDATE message arguments.
	 */
	private int progress;
	private Dialog noticeDialog;
	private Dialog downloadDialog;
	private MySwitchButton pushIcon;

	private TextView tv_show_cache;

	/**
	 * 状态
	 */
	public void setStatus () {
		// The login flag defaults to false, so the logout button stays hidden until a login has
		// stored true.
		if (!PrefUtil.getBooleanPref(getActivity(), "ISLOGIN", false)) {
			exitTv.setVisibility(View.GONE);
		} else {
			exitTv.setVisibility(View.VISIBLE);
		}
	}

	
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
	protected int getRootViewRes() {
		return R.layout.fragment_mine_setting;
	}

	@Override
	protected void doMain() {
		 tv_show_cache = (TextView) findView(R.id.tv_show_cache);
		
		findView(R.id.mine_setting_us_ll).setOnClickListener(this);
		findView(R.id.mine_setting_update_ll).setOnClickListener(this);
		findView(R.id.mine_settting_clear_ll).setOnClickListener(this);
		findView(R.id.mine_setting_personal_ll).setOnClickListener(this);
		findView(R.id.mine_settting_bind_ll).setOnClickListener(this);
		exitTv = (TextView) findView(R.id.exit_tv);
		exitTv.setOnClickListener(this);
		// exitTv is assigned just above, which setStatus relies on; calling it before doMain would
		// hit a null field.
		if (!PrefUtil.getBooleanPref(getActivity(), "ISLOGIN", false)) {
			exitTv.setVisibility(View.GONE);
		}
		pushIcon = (MySwitchButton)findView(R.id.push_switch_button);
		
		// The shown size comes from the "images_cache" directory, the same one the clear-cache
		// confirm button deletes.
		tv_show_cache.setText(getCacheSize(Tool.getUsefulExternalDir("images_cache")));
		initPushIcon();
		
		// Only the path is built here. The download thread creates this directory if it is absent.
		savePath = Tool.getUsefulExternalDir("image_cache") + "";
        // The name embeds the "VERSON" preference as it stands when doMain runs. An update check
        // later saves a new value, but this field is not rebuilt.
        saveFileName = Tool.getUsefulExternalDir("image_cache") + File.separator + "carkoubei"
            + PrefUtil.getStringPref(getActivity(), "VERSON") + ".apk";
        

	}

	@Override
	protected String setTitleName() {
		return "个人设置";

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_setting_personal_ll:// 个人资料
			// Logged in opens the profile editor; otherwise the login screen opens with
			// setWhichFragment(9).
			boolean isLogin = PrefUtil.getBooleanPref(getActivity(), "ISLOGIN", false);
			if (isLogin) {

				MineSettingPersonalFragment personalFragment = new MineSettingPersonalFragment();
				SingleManager.show(personalFragment, getActivity());
			} else {
				MineLoginLogFragment logFrag = new MineLoginLogFragment();
				logFrag.setWhichFragment(9);
				SingleManager.show(logFrag, getActivity());
			}

			break;
		case R.id.mine_settting_clear_ll:// 清除缓存

			final View view = View.inflate(getActivity(), R.layout.dialog_mine_setting, null);
			 final AlertDialog clearDialog = UITool.showDialog(getActivity(),view, 0, 0,
			 Tool.screenWidth / 5 * 4 , Tool.screenWidth / 5 * 3, false, Gravity.CENTER, 0);
			
			// 取消按钮
			 view.findViewById(R.id.exit_cancle_tv).setOnClickListener(new View.OnClickListener() {

			 @Override
			 public void onClick(View v) {
				clearDialog.dismiss();
			 }
			 });
			// 确定按钮
			 view.findViewById(R.id.exit_ok_tv).setOnClickListener(new View.OnClickListener() {

			 @Override
			 public void onClick(View v) {
				 // Deletes the CacheClear preference data, then the image directory. The toast
				 // depends only on whether the top directory itself could be deleted.
				 ConstPref.deleteCache(CacheClear.class);
				 if (deleteFile(Tool.getUsefulExternalDir("images_cache"))) {
					 OutTool.toast("缓存清除成功");
				 } else {
					 OutTool.toast("暂无缓存");
				 }
			clearDialog.dismiss();
			 }
			 });
			break;
		case R.id.mine_setting_update_ll:// 检测更新
			
			getUpdateData();
			break;
		case R.id.mine_setting_us_ll:// 关于我们
			MineSettingUsFragment usFragment = new MineSettingUsFragment();
			SingleManager.show(usFragment, getActivity());
			break;
		case R.id.mine_settting_bind_ll:// 账号绑定
			MineSettingAccountBindFragment bindFragment = new MineSettingAccountBindFragment();
			SingleManager.show(bindFragment,getActivity());
			break;
		case R.id.exit_tv: // 退出

			View exitView = View.inflate(getActivity(), R.layout.dialog_mine_setting, null);
			TextView tvRemind = (TextView) exitView.findViewById(R.id.clear_tv);
			// Reuses the clear-cache dialog layout and only swaps its prompt text, so both dialogs
			// share the same button ids.
			tvRemind.setText("您确定要退出汽车口碑网吗？");
			exitDialog = UITool.showDialog(getActivity(),exitView, 0, 0, Tool.screenWidth / 5 * 4 ,
					Tool.screenWidth / 5 * 3, false, Gravity.CENTER, 0);
			exitView.findViewById(R.id.exit_ok_tv).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 退出
					
					if(TextUtils.isEmpty(SharedPreferencesUtils.getString("uid"))){
						Utils.showPositionToast(getActivity(), "您尚未登录！");
						exitDialog.dismiss();
						return;
					}
					
					DoNetworkingForLogOut(); 
				   
					
				}
			});
			exitView.findViewById(R.id.exit_cancle_tv).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 取消
					exitDialog.dismiss();
				}
			});
			break;
		default:
			break;
		}
		
		

	}
	


	/**
	 * Turns on the base class's dismiss listener and hands it obj before closing this fragment.
	 */
	private void over(Object obj) {
		setCanCallDismissListener(true);
		setDismissValue(obj);
		dismiss();
	}
	

	/**
	 * 联网操作--退出登录
	 */
	private void DoNetworkingForLogOut() {
		//清除缓存
		SharedPreferencesUtils.clearXML("personal_info");
		// uid and token must be read here, because lines below overwrite both with empty strings.
		final CarRequestParams rp = new CarRequestParams();
		long uid=Utils.stringToLong(SharedPreferencesUtils.getString("uid"));
		LogOutRequestEntity entity = new LogOutRequestEntity(uid, SharedPreferencesUtils.getString("token"));
		rp.put("data", JsonUtils.toJson(entity));
		// Both callbacks are empty, so the server's answer has no effect. The local logout below
		// runs right after the post is issued.
		Client.post("https://api.example/v1/users/login-out", rp, new NetCallBack() {

			@Override
			public void onSuccess(BaseResultEntity result) {

			}

			@Override
			public void onError(String errorResult) {
			}
		}, BaseResultEntity.class);
		// Blanking uid makes a later logout tap stop at the empty-uid check in the confirm
		// listener.
		SharedPreferencesUtils.saveString("uid", "");
		SharedPreferencesUtils.saveString("token", "");
		// Any exception from the push sign-off is swallowed so the remaining logout steps still
		// run.
		try {
			UMengUtils.signOff();
		} catch (Exception e) {
		}

		exitDialog.dismiss();
		Utils.showPositionToast(getActivity(), "账号退出成功");
		PrefUtil.savePref(getActivity(), "ISLOGIN", false);
		// Closes the settings fragment with a null result after the login flag is set to false.
		over(null);
	}
	
	/**
	 * 初始化推送图标
	 */
	private void initPushIcon() {
		// The switch is inverted: "push" true (the default) shows unchecked, and checked means
		// notifications are off.
		if (PrefUtil.getBooleanPref(getActivity(), "push", true)) {
			pushIcon.setChecked(false);
		} else if (!PrefUtil.getBooleanPref(getActivity(), "push", true)){
			pushIcon.setChecked(true);
		}
		pushIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle saves the preference and enables or disables the PushAgent, so the
				// two stay in step.
				if (isChecked) {//关闭推送
					PrefUtil.savePref(getActivity(), "push", false);
					PushAgent.getInstance(getActivity()).disable();
				} else {
					PrefUtil.savePref(getActivity(), "push", true);
					PushAgent.getInstance(getActivity()).enable();
				}
			}
		});
	}

	///////////////////////清除缓存//////////////////////////////////////////
	public boolean deleteFile(final File file) {
		// Deletes children depth-first, because a directory can only be removed once empty. Only
		// the top entry's delete result is returned, and the cache label is refreshed with the
		// size of what remains.
		boolean b=false;
		if (file != null) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			b = file.delete();
		}
		tv_show_cache.setText(getCacheSize(file));
		return b;

	}

	/**
	 * Sums all file lengths under the directory and formats the total for display.
	 */
	public static  String  getCacheSize(File file){
		return getFormatSize(getFolderSize(file));
	}
	
	
	public static   String getFormatSize(double size) {
		// Each step divides by 1024 and picks the first unit below 1. For example, 1536 gives 1.5
		// and returns "1.50KB", while 500 returns "500.0Byte" because a double is concatenated.
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return size + "Byte";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
		}
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ "TB";
	}
	
	/**
	 * Recurses into subdirectories and adds plain file lengths.
	 */
	public static long getFolderSize(File file) {

		long size = 0;
		try {
			// For a missing path or a plain file, listFiles returns null. The exception is then
			// caught and the size summed so far (0 here) is returned.
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);

				} else {
					size = size + fileList[i].length();

				}
			}
		} catch (Exception e) {

			e.printStackTrace();

		}
		return size;
	}
	
	
	/* **************************************** 检查更新 **************************************** */
	
	private void getUpdateData() {
		// The request carries the installed version code and the OS value as JSON under "data".
		CarRequestParams rp = new CarRequestParams();
		AppUpdateRequestParams entity = new AppUpdateRequestParams(
						Utils.getVersionCode(getActivity()),
						Utils.getOs());
		rp.put("data", JsonUtils.toJson(entity));
		Client.post("http://api.example/v1/news/checkupdate", rp, new NetCallBack() {

			@Override
			public void onSuccess(BaseResultEntity result) {
				CheckUpdateReturnEntity data = (CheckUpdateReturnEntity) result;
				String version = data.getVersion();
				int versionCode = data.getVersion_code();
				updateUrl = data.getDownload_url();
				String updateLog = data.getLog();
				boolean isForced = data.isIsforced();
				// These values are stored before the version comparison, so showUpdateDialog and
				// the download dialog can read them from preferences.
				PrefUtil.savePref(getActivity(), "UPDATE_LOG", updateLog);
				PrefUtil.savePref(getActivity(), "VERSON", version);
				PrefUtil.savePref(getActivity(), "MUST_UPDATE", isForced);
					// The prompt appears only when the reply's status is true and its version code
					// is greater than the installed one. Every other reply shows the up-to-date
					// toast.
					if (data.isStatus()) {
							if (versionCode > Utils.getVersionCode(getActivity())) {
								showUpdateDialog(); 
								return; 
						}
				}
				Utils.showPositionToast(getActivity(), "当前为最新版本！");
			}
			
			@Override
			public void onError(String errorResult) {
			}
		}, CheckUpdateReturnEntity.class);
}

	/**
	 * 弹出新版本提示框
	 */
	private void showUpdateDialog() {
		// Uses the log saved by getUpdateData, with a fixed prompt when that log is empty.
		String log = PrefUtil.getStringPref(getActivity(), "UPDATE_LOG");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("版本更新提示");
		if (StringUtil.isNotEmpty(log)) {
			builder.setMessage(log);
		} else {
			builder.setMessage("检测到新版本，立即更新？");
		}
		// 更新
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				showDownloadDialog();
			}
		});
		// 稍后更新
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(PrefUtil.getBooleanPref(getActivity(), "MUST_UPDATE", false)){
					
				}
			}
		});
		noticeDialog = builder.create();// 创建提示框
		// A forced update makes the prompt non-cancelable, so back or an outside touch cannot
		// close it.
		if(PrefUtil.getBooleanPref(getActivity(), "MUST_UPDATE", false)){
			noticeDialog.setCancelable(false);
		}else{
			noticeDialog.setCancelable(true);
		}
		noticeDialog.show();
	}

	protected void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		progressTv = (TextView) v.findViewById(R.id.progress_tv);
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Cancelling only raises the flag. The worker thread notices it at the end of its
				// current chunk and stops writing.
				interceptFlag = true;
				if(PrefUtil.getBooleanPref(getActivity(), "MUST_UPDATE", false)){
					
				}
		
			}
		});
		downloadDialog = builder.create();
		// Not cancelable, so the Cancel button is the only way to stop the download from the
		// dialog.
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		downloadApk();
	}

	private Runnable mdownApkRunnable = new Runnable() { 
		@Override
		public void run() {
			try {
				// Runs on downLoadThread, so all UI changes go through mHandler messages.
				URL url = new URL(updateUrl);
				Loger.i("gengxin", "updateUrl=" + updateUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// HttpURLConnection returns -1 here when the server sends no length.
				int length = conn.getContentLength(); 
				InputStream is = conn.getInputStream();
				Loger.i("xiazai ", "savePath 上= " + savePath);
				File file = new File(savePath); 
				Loger.i("xiazai ", "savePath 下= " + savePath);
				// mkdir creates only the last path level. The parent must already exist for the
				// later file open to succeed.
				if (!file.exists()) {
					file.mkdir();
				}
				Loger.i("gengxin", "saveFileName=" + saveFileName);
				File apkFile = new File(saveFileName);
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				// Each 1 KB read sends a DOWN_UPDATE message with total length and bytes so far.
				// The loop runs until read returns 0 or less (then sends DOWN_OVER) or until
				// interceptFlag is set.
				do {
					int numread = is.read(buf);
					count += numread;
					Message msg = new Message();
					msg.arg1 = length;
					msg.arg2 = count;
					msg.what = DOWN_UPDATE;
					mHandler.sendMessage(msg);
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);
				fos.close();
				is.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_NOSD);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_ERROR);
			}
		}
	};

	/**
	 * 从服务器端下载apk
	 */
	private void downloadApk() {
		// Resets the flag so an earlier cancel does not stop the new thread at once.
		interceptFlag = false;
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
		Loger.i("xiazai ", "start = 开始下载");
	}

	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that builds this fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// Percentage plus one: for example, arg2 = 512000 and arg1 = 1024000 give 50,
				// shown as 51. Sizes are divided by 1000 for the Kb label.
				progress = (int) ((float) msg.arg2 / msg.arg1 * 100);
				progress = progress + 1;
				mProgress.setProgress(progress);
				progressTv.setText(progress + "%    " + msg.arg2 / 1000 + "Kb" + "/" + msg.arg1 / 1000
								+ "Kb");
				break;
			case DOWN_OVER:
				// Reached only on end of stream, not after a cancel, so a cancelled download never
				// triggers install.
				progressTv.setText("文件已保存至" + saveFileName);
				installApk();
				break;
			case DOWN_ERROR:
				progressTv.setText("下载失败，请检查网络");
				break;
			case DOWN_NOSD:
				progressTv.setText("未检测到SD卡");
				break;
			default:
				break;
			}
		}
	};

	private void installApk() {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		// A mismatched package is deleted and reported with the same text as a network failure.
		if (!hasSameSignature(apkfile)) {
			apkfile.delete();
			progressTv.setText("下载失败，请检查网络");
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		startActivity(i);
	}

	/**
	 * 安装包须与当前应用同包名、同签名
	 */
	private boolean hasSameSignature(File apk) {
		try {
			PackageManager pm = getActivity().getPackageManager();
			// Reads the running app's signatures and those inside the downloaded archive. Any
			// exception counts as a mismatch.
			PackageInfo own = pm.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !own.packageName.equals(archive.packageName)) {
				return false;
			}
			// Arrays.equals requires the same count and order of signatures.
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (Exception e) {
			return false;
		}
	}
}
