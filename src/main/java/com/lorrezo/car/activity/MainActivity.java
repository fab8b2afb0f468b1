/*
 * Hosts the app's main screen, where five bottom icons switch among five tab fragments sharing one
 * container, and also tracks location and checks for updates. On create it posts an update check.
 * A newer server version code opens a notice dialog and then a download dialog, whose background
 * thread streams the APK to external storage. That thread reports progress through mHandler on the
 * main thread, which installs the file only after checking its package name and signatures.
 * Between onStart and onStop a location listener stores city and coordinates in preferences and,
 * once a city name arrives, asks the server for the matching city id.
 */
package com.lorrezo.car.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lorrezo.car.MyApplication;
import com.lorrezo.car.R;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.CheckUpdateReturnEntity;
import com.lorrezo.car.entity.LocationEntity;
import com.lorrezo.car.entity.request.AppUpdateRequestParams;
import com.lorrezo.car.entity.request.LocationRequestEntity;
import com.lorrezo.car.fragment.base.BaseActivity;
import com.lorrezo.car.fragment.main.MainConsultFragment;
import com.lorrezo.car.fragment.main.MainDiscountFragment;
import com.lorrezo.car.fragment.main.MainMineFragment;
import com.lorrezo.car.fragment.main.MainPraiseFragment;
import com.lorrezo.car.fragment.main.MainSearchCarFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.AppConfger;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.LocationService;
import com.lorrezo.car.tool.Loger;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.PrefUtil;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.StringUtil;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.tool.UMengUtils;
import com.lorrezo.car.tool.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static reference set in onCreate and cleared in onDestroy through releaseNotifyData; it is
	 * null before creation and after destruction.
	 */
	public static MainActivity self;
	/** 点击返回键退出程序的时间 */
	private long exitTime;
	/**
	 * Fragment currently visible, or null before the first showFragment call; showFragment uses it
	 * to decide what to hide.
	 */
	private Fragment shownFragment;
	/**
	 * Each tab fragment is created once and kept, so switching tabs hides and shows these same
	 * instances rather than recreating them.
	 */
	private MainConsultFragment consultFragment = new MainConsultFragment();
	private MainDiscountFragment discountFragment = new MainDiscountFragment();
	private MainPraiseFragment praiseFragment = new MainPraiseFragment();
	private MainSearchCarFragment searchFragment = new MainSearchCarFragment();
	private MainMineFragment mineFragment = new MainMineFragment();

	/**
	 * Icons indexed 0 to 4 in the order consult, praise, search, discount, mine; imgsGray and
	 * imgsRed must keep the same order because setImageResource pairs them by index.
	 */
	private ImageView[] imgs = new ImageView[5];
	private int[] imgsGray = { R.drawable.main_consult_gray, R.drawable.main_praise_gray, R.drawable.main_search_gray, R.drawable.main_discount_gray, R.drawable.main_mine_gray };
	private int[] imgsRed = { R.drawable.main_consult_red, R.drawable.main_praise_red, R.drawable.main_search_red, R.drawable.main_discount_red, R.drawable.main_mine_red };
	
	private ProgressBar mProgress;
	private TextView progressTv;
	/**
	 * Percentage last computed by mHandler from a DOWN_UPDATE message.
	 */
	private int progress;
	
	private Thread downLoadThread; // 下载更新文件线程

	/**
	 * Codes sent from the download thread to mHandler to pick what the dialog shows.
	 */
	private static final int DOWN_UPDATE = 1; // 下载状态
	private static final int DOWN_OVER = 2; // 下载结束状态
	private static final int DOWN_ERROR = 3; // 下载错误
	private static final int DOWN_NOSD = 4; // 没有SD卡

	/**
	 * Set to true by the download dialog's cancel button; the download loop checks it after each
	 * chunk and stops without sending DOWN_OVER.
	 */
	private boolean interceptFlag = false; // 标记下载是否终止

	private String savePath; // 文件保存路径
	private String saveFileName; // 保存的文件名
	private String updateUrl;// 下载地址

	private Dialog downloadDialog; // 下载对话框
	private Dialog noticeDialog;

	/**
	 * Static map read by onNotifyClick and cleared and nulled in onDestroy.
	 */
	public static Map<String, String> notifyExtra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// Only sends the request; the download that later needs savePath and saveFileName starts
		// only from a dialog button.
		getUpDateData();// 检测版本
		initView();
		initEvent();
		savePath = "" + Tool.getUsefulExternalDir("image_cache");
		// The name takes the VERSON preference as stored at this moment, for example a value saved
		// by an earlier update check.
		saveFileName = Tool.getUsefulExternalDir("image_cache") + File.separator + "carkoubei"
				+ PrefUtil.getStringPref(this, "VERSON") + ".apk";
		onNotifyClick();
	}

	public void onNotifyClick() {
		if (notifyExtra != null && notifyExtra.isEmpty()) {
		}
	}

	private void initView() {
		imgs[0] = (ImageView) findViewById(R.id.btn_main_consult);
		imgs[1] = (ImageView) findViewById(R.id.btn_main_praise);
		imgs[2] = (ImageView) findViewById(R.id.btn_main_search);
		imgs[3] = (ImageView) findViewById(R.id.btn_main_discount);
		imgs[4] = (ImageView) findViewById(R.id.btn_main_mine);
	}

	/**
	 * Must run after initView fills imgs, since a null entry would throw here; it then highlights
	 * and shows the consult tab as the starting screen.
	 */
	private void initEvent() {
		for (ImageView imageView : imgs) {
			imageView.setOnClickListener(this);
		}
		setImageResource(0);
		showFragment(consultFragment, 0, "main_consult");
	}

	/**
	 * 切换到指定的fragment
	 * 
	 * @param fragment
	 *            要切换到的fragment
	 * @param n
	 *            用于设定点击图标的状态
	 * @param tag
	 */
	private void showFragment(Fragment fragment, int n, String tag) {
		// 得到fragment管理器。
		FragmentManager fm = getSupportFragmentManager();
		// 开始事务
		FragmentTransaction ft = fm.beginTransaction();
		// Four branches cover added or not added, with or without another visible fragment; if the
		// requested fragment is already the shown one nothing is queued and an empty transaction
		// is committed. Example: the first tap on praise while consult shows adds praise with tag
		// main_praise, hides consult and shows praise.
		if (fragment.isAdded()) { // 如果当前fragment已存在。
			if (shownFragment == null) {// 直接显示当前fragment
				ft.show(fragment);
			} else if (shownFragment != fragment) {// 如果当前显示的fragment不是要显示的fragment，则切换
				ft.show(fragment).hide(shownFragment);
			}
		} else { // 如果要显示的fragment未存在。
			if (shownFragment == null) { // 直接新增并显示当前fragment
				ft.add(R.id.activity_main_container, fragment, tag).show(fragment);
			} else if (shownFragment != fragment) { // 新增并显示当前fragment，同时隐藏当前显示的fragment
				ft.add(R.id.activity_main_container, fragment, tag).hide(shownFragment).show(fragment);
			}
		}
		// 提交事务
		ft.commit();
		// shownFragment is replaced only after the transaction has used it as the hide target.
		setImageResource(n);
		shownFragment = fragment; // 更新
	}

	/**
	 * 此处用于设置所点击图标的资源，包括图标
	 * 
	 * @param n
	 *            点击了哪个图标，0-4
	 */
	private void setImageResource(int n) {
		// An n outside 0 to 4 leaves every icon grey.
		for (int i = 0; i < imgs.length; i++) {
			if (i == n) {
				imgs[i].setImageResource(imgsRed[i]);
			} else {
				imgs[i].setImageResource(imgsGray[i]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each case passes its icon's index in imgs and a tag that is used only when the fragment
		// is first added.
		switch (v.getId()) {
		case R.id.btn_main_consult:
			showFragment(consultFragment, 0, "main_consult");
			break;
		case R.id.btn_main_praise:
			showFragment(praiseFragment, 1, "main_praise");
			break;
		case R.id.btn_main_search:
			showFragment(searchFragment, 2, "main_search");
			break;
		case R.id.btn_main_discount:
			showFragment(discountFragment, 3, "main_discount");
			break;
		case R.id.btn_main_mine:
			showFragment(mineFragment, 4, "main_mine");
			break;
		default:
			break;
		}
	}

	private LocationService locationService;

	@Override
	protected void onStart() {
		super.onStart();
		// The location service belongs to the application object; the listener is registered here
		// and removed in onStop so the stopped activity gets no fixes.
		locationService = ((MyApplication) getApplication()).locationService;
		locationService.registerListener(mListener);
		locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		locationService.start();
	}

	@Override
	protected void onStop() {
		locationService.unregisterListener(mListener);
		locationService.stop();
		super.onStop();
	}

	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null results and location type 167 are ignored; otherwise coordinates are stored as
			// strings under "latitude" and "lontitude", which readers must use as written.
			if (location != null && location.getLocType() != 167) {
				SharedPreferencesUtils.saveString("city", location.getCity());
				SharedPreferencesUtils.saveString("latitude", location.getLatitude() + "");

				SharedPreferencesUtils.saveString("lontitude", location.getLongitude() + "");
				// A non-empty city stops locating until the next onStart and triggers one server
				// lookup for that city.
				if (!TextUtils.isEmpty(location.getCity())) {
					locationService.stop();
					getPositionData();
				}
			}
		}
	};

	private void getPositionData() {
		CarRequestParams rp = new CarRequestParams();
		// The stored city name is sent as JSON in the "data" parameter.
		rp.put("data", JsonUtils.toJson(new LocationRequestEntity(SharedPreferencesUtils.getString("city"))));

		Client.post("http://api.carapp.example/v1/areas/location", rp, new NetCallBack() {

			@Override
			public void onSuccess(BaseResultEntity result) {

				// The callback is registered with LocationEntity.class, which is what this cast
				// relies on.
				LocationEntity entity = (LocationEntity) result;

				if (entity.getCity_id() != 0)
					SharedPreferencesUtils.saveString("city_id", entity.getCity_id() + "");

				if (!Tool.isEmptyStr(entity.getTitle()))
					SharedPreferencesUtils.saveString("city_name", entity.getTitle() + "");

				// If the id is 0 or the title empty, both keys are overwritten with one fixed pair
				// so name and id stay matched. Example: id 57 with an empty title first saves 57,
				// then this branch replaces it.
				if (entity.getCity_id() == 0 || Tool.isEmptyStr(entity.getTitle())){
					SharedPreferencesUtils.saveString("city_name", "北京");
					SharedPreferencesUtils.saveString("city_id", "1296");
				}

			}

			@Override
			public void onError(String errorResult) {
				// A failed request stores the same fixed pair, so city_name and city_id are
				// written after any lookup.
				OutTool.logE(errorResult);
				SharedPreferencesUtils.saveString("city_name", "北京");
				SharedPreferencesUtils.saveString("city_id", "1296");
			}

		}, LocationEntity.class);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key goes to getExit, and super.onKeyDown is not called for it.
		case KeyEvent.KEYCODE_BACK:
			getExit();
			return false;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点击两次退出程序
	 */
	public void getExit() {
		// A first press, or one more than EXIT_TIME_INTERVAL ms after the last, shows a toast and
		// records the time. With an interval of 2000, presses at 0 and 1500 ms finish the
		// activity, while presses at 0 and 2500 ms only show the toast again.
		if ((System.currentTimeMillis() - exitTime) > AppConfger.EXIT_TIME_INTERVAL) {
			Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();// 主Activity退出时才退出程序
		}
	}

	// /////////////////////////////////// 友盟分析 ////////////////////////

	@Override
	protected void onResume() {
		super.onResume();
		UMengUtils.onActivityResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengUtils.onActivityPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cached images are released and static fields cleared before the superclass teardown.
		releaseAllImageCache();// 在activity销毁的时候需要，释放加载的图片。
		releaseNotifyData();
		super.onDestroy();
	}

	/***
	 * 释放加载的图片
	 */
	private void releaseAllImageCache() {
		// Recycles every bitmap in the image loader's process-wide memory cache, then empties it,
		// so bitmaps cached for other screens are recycled too.
		Collection<String> keys = ImageLoader.getInstance().getMemoryCache().keys();
		for (String url : keys) {
			Bitmap bmp = ImageLoader.getInstance().getMemoryCache().get(url);
			if (bmp != null) {
				bmp.recycle();
			}
		}
		ImageLoader.getInstance().getMemoryCache().clear();
	}

	/**
	 * 清理私有变量
	 */
	private void releaseNotifyData() {
		self = null;
		if (notifyExtra != null) {
			notifyExtra.clear();
		}
		notifyExtra = null;
	}

	/**
	 * 获取升级信息
	 */
	private void getUpDateData() {
		CarRequestParams rp = new CarRequestParams();
		// Sends the installed version code and OS so the server can compare them.
		rp.put("data", JsonUtils.toJson(new AppUpdateRequestParams(Utils.getVersionCode(this), Utils.getOs())));

		Client.post("http://api.carapp.example/v1/news/checkupdate", rp, new NetCallBack() {

			@Override
			public void onSuccess(BaseResultEntity result) {

				CheckUpdateReturnEntity data = (CheckUpdateReturnEntity) result;
				String version = data.getVersion();
				int versionCode = data.getVersion_code();
				updateUrl = data.getDownload_url();
				String updateLog = data.getLog();
				boolean isForced = data.isIsforced();

				// Server values are saved before the version test, so they are stored even when no
				// dialog appears.
				PrefUtil.savePref(MainActivity.this, "UPDATE_LOG", updateLog);
				PrefUtil.savePref(MainActivity.this, "VERSON", version);
				PrefUtil.savePref(MainActivity.this, " VERSIONCODE", versionCode);
				PrefUtil.savePref(MainActivity.this, "UrlStr", updateUrl);
				PrefUtil.savePref(MainActivity.this, "MUST_UPDATE", isForced);

				// The dialog appears only when the server status is true and its version code is
				// strictly greater; installed 12 with server 13 shows it, while server 12 does
				// not.
				if (data.isStatus() && versionCode > Utils.getVersionCode(MainActivity.this)) {
					// 检测到新版本
					showUpdateDialog();
				}
			}

			// Failures are ignored and no dialog appears.
			@Override
			public void onError(String errorResult) {
			}

		}, CheckUpdateReturnEntity.class);

	}

	private void showUpdateDialog() {
		// The log text is read back from the preference saved just before this call; an empty log
		// falls back to a fixed prompt.
		String log = PrefUtil.getStringPref(this, "UPDATE_LOG");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("版本更新提示");
		if (StringUtil.isNotEmpty(log)) {
			builder.setMessage(log);
		} else {
			builder.setMessage("检测到新版本，立即更新？");
		}
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showDownloadDialog();
			}

		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Declining a forced update closes the activity.
				if (PrefUtil.getBooleanPref(MainActivity.this, "MUST_UPDATE", false)) {
					finish();
					Utils.showPositionToast(MainActivity.this, "请更新【汽车口碑】到最新版本");
				}
			}
		});
		noticeDialog = builder.create();
		// A forced update cannot be dismissed with back; the user has to pick a button.
		if (PrefUtil.getBooleanPref(this, "MUST_UPDATE", false)) {
			noticeDialog.setCancelable(false);
		} else {
			noticeDialog.setCancelable(true);
		}
		noticeDialog.show();
	}

	/**
	 * 显示下载对话框
	 */
	protected void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = LayoutInflater.from(this).inflate(R.layout.progress, null);
		// Widgets are kept in fields for mHandler and must exist before downloadApk starts the
		// thread that posts progress.
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		progressTv = (TextView) v.findViewById(R.id.progress_tv);

		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Stops the download loop after its current chunk; for a forced update the
				// activity also closes.
				interceptFlag = true;
				if (PrefUtil.getBooleanPref(MainActivity.this, "MUST_UPDATE", false)) {
					finish();
				}
			}
		});
		downloadDialog = builder.create();
		// Not cancelable, so only the cancel button closes this dialog.
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		downloadApk();
	}

	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		// Each call starts a new thread running mdownApkRunnable.
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
		Loger.i("xiazai ", "start = 开始下载");
	}

	/**
	 * 安装apk文件
	 */
	private void installApk() {
		// Installs only an existing file that parses as an archive with this app's package name
		// and matching signatures; a file failing these checks is deleted. The system installer is
		// opened with a file URI, and a forced update closes this activity afterwards.
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		PackageInfo archive = getPackageManager().getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName) || !hasAppSignatures(archive)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		startActivity(i);
		if (PrefUtil.getBooleanPref(this, "MUST_UPDATE", false)) {
			finish();
		}
	}

	/**
	 * 判断apk文件的签名是否与当前应用一致
	 */
	private boolean hasAppSignatures(PackageInfo archive) {
		try {
			// Returns false when the archive has no signatures or this package is not found;
			// otherwise Arrays.equals compares both arrays in order, element by element.
			PackageInfo installed = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 下载apk的runnable
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Runs on the download thread: connects to updateUrl, creates the savePath
				// directory if absent, and writes saveFileName in 1024-byte chunks.
				URL url = new URL(updateUrl);
				Loger.i("gengxin", "updateUrl=" + updateUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();

				// getContentLength returns -1 when the server sends no length; this value only
				// feeds the progress display.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				Loger.i("xiazai ", "savePath 上= " + savePath);
				File file = new File(savePath);
				Loger.i("xiazai ", "savePath 下= " + savePath);
				if (!file.exists()) {
					file.mkdir();
				}

				Loger.i("gengxin", "saveFileName=" + saveFileName);
				File apkFile = new File(saveFileName);
				FileOutputStream fos = new FileOutputStream(apkFile);

				int count = 0;
				byte buf[] = new byte[1024];

				// Each pass sends DOWN_UPDATE with the total in arg1 and the running count in
				// arg2. When read returns -1 or 0, DOWN_OVER is sent and the loop breaks;
				// otherwise the chunk is written.
				do {
					int numread = is.read(buf);
					count += numread;
					// 计算进度条位置
					Message msg = new Message();
					msg.arg1 = length;
					msg.arg2 = count;
					msg.what = DOWN_UPDATE;
					mHandler.sendMessage(msg);
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);// 点击取消就停止下载.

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
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may update views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case DOWN_UPDATE:
				// Example: arg1 200000 and arg2 50000 give 25 percent plus 1, so the bar shows 26
				// and the text reads "26%    50Kb/200Kb", since sizes are integer-divided by 1000.
				progress = (int) (((float) msg.arg2 / (float) msg.arg1) * 100) + 1;
				mProgress.setProgress(progress);
				progressTv.setText(progress + "%    " + msg.arg2 / 1000 + "Kb" + "/" + msg.arg1 / 1000 + "Kb");
				break;
			// 下载完毕
			case DOWN_OVER:
				progressTv.setText("文件已保存至" + saveFileName);
				// Installation begins only after the DOWN_OVER message.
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
		};
	};
}
