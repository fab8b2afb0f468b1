/*
 * Profile page on top of `BaseSingleDialogFragment`. `doMain` fills the avatar, mobile and email
 * from `SharedPreferences`, and taps open a picture chooser or the bind pages. A new avatar comes
 * either from the camera, whose output file waits in `cameraFile` until `onActivityResult`, or
 * from `GalleryPopFragment`'s selection when it closes; both paths end in `uploadHead`. The bind
 * pages return the new value as their dismiss value, which updates the matching row without a
 * reload.
 */
package com.lorrezo.car.fragment.main.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.PersonInfoReturnEntity;
import com.lorrezo.car.entity.request.ModifyNickRequestEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.main.MainMineFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.Const;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.net.ORunnable;
import com.lorrezo.car.tool.ImageTool;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.TokenHelper;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.gallery.GalleryPopFragment;
import com.lorrezo.car.weight.selectpic.SelectPicDialog;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 个人资料：头像（拍照或从相册选取后上传）、绑定手机号、绑定邮箱
 */
public class MineSettingPersonalFragment extends BaseSingleDialogFragment implements View.OnClickListener {
	/**
	 * Matched in `onActivityResult` to tell the camera result apart from any other result.
	 */
	private static final int REQUEST_CAMERA = 97;
	private ImageView photoIv;
	private TextView phoneTv, emailTv;
	/** 拍照保存的文件 */
	private File cameraFile;

	@Override
	protected int getRootViewRes() {
		return R.layout.fragment_mine_personal;
	}

	@Override
	protected void doMain() {
		photoIv = findView(R.id.personal_photo_riv);
		phoneTv = findView(R.id.bind_phone_tv);
		emailTv = findView(R.id.bind_email_tv);
		findView(R.id.change_photo_ll).setOnClickListener(this);
		findView(R.id.bind_mobile_ll).setOnClickListener(this);
		findView(R.id.bind_email_ll).setOnClickListener(this);

		// If no cached profile exists, the avatar keeps the layout's own image.
		PersonInfoReturnEntity info = (PersonInfoReturnEntity) SharedPreferencesUtils.getObject("personal_info", PersonInfoReturnEntity.class);
		if (info != null) {
			showHead(info.getHead());
		}
		// Missing or empty stored values appear as the unbound label through `showBind`.
		showBind(phoneTv, SharedPreferencesUtils.getString("mobile"));
		showBind(emailTv, SharedPreferencesUtils.getString("email"));
	}

	@Override
	protected String setTitleName() {
		return "个人资料";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_photo_ll:// 更换头像
			showSelectPic();
			break;
		case R.id.bind_mobile_ll:// 绑定手机号
			MineBindMobileFragment mobileFragment = new MineBindMobileFragment();
			// This runs only on a normal close; `canCallDismissListener` set to false or a
			// finishing activity suppresses it.
			mobileFragment.setOnDismissListener(new ORunnable() {
				@Override
				public void run(Object obj) {
					// 绑定成功时为新号码，返回时为null
					if (obj != null) {
						showBind(phoneTv, obj.toString());
					}
				}
			});
			// If `getActivity()` returns null here, `SingleManager.show` returns without showing
			// anything.
			SingleManager.show(mobileFragment, getActivity());
			break;
		case R.id.bind_email_ll:// 绑定邮箱
			MineBindEmailFragment emailFragment = new MineBindEmailFragment();
			emailFragment.setOnDismissListener(new ORunnable() {
				@Override
				public void run(Object obj) {
					if (obj != null) {
						showBind(emailTv, obj.toString());
					}
				}
			});
			SingleManager.show(emailFragment, getActivity());
			break;
		default:
			break;
		}
	}

	private void showBind(TextView tv, String value) {
		// Any empty value, null included, shows the unbound label instead.
		tv.setText(Tool.isEmptyStr(value) ? "未绑定" : value);
	}

	private void showHead(String url) {
		ImageTool.loadImage(ImageTool.getImageOption(0, R.drawable.main_login_logo, false, false, 0), url, photoIv);
	}

	/**
	 * 选择拍照或相册
	 */
	private void showSelectPic() {
		final SelectPicDialog dialog = new SelectPicDialog(getActivity());
		dialog.show();
		dialog.setOnCameraClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The millisecond timestamp in the name keeps successive photos from overwriting
				// each other.
				cameraFile = new File(Tool.getUsefulExternalDir("my_gallery_cache"), System.currentTimeMillis() + ".jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// `EXTRA_OUTPUT` makes the camera write the full image to `cameraFile`, so
				// `onActivityResult` reads that file and ignores the returned Intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
				// Started from the fragment, not the activity, so the result comes back to this
				// fragment's `onActivityResult` with `REQUEST_CAMERA`.
				startActivityForResult(intent, REQUEST_CAMERA);
			}
		});
		dialog.setOnPhotosClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 默认最多选1张
				final GalleryPopFragment gallery = new GalleryPopFragment();
				gallery.setOnDismissCallback(new Runnable() {
					@Override
					public void run() {
						uploadHead(new File(gallery.getSelectList().get(0)));
					}
				});
				// Shown straight through the activity's fragment manager rather than
				// `SingleManager`, so it is not recorded there.
				gallery.show(getActivity().getSupportFragmentManager(), null);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A different request code, a cancelled capture, or a file the camera never wrote each
		// skip the upload.
		if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && cameraFile != null
				&& cameraFile.exists()) {
			uploadHead(cameraFile);
		}
		// Cleared after every result so a later result cannot reuse an old file.
		cameraFile = null;
	}

	/**
	 * 上传头像，成功后显示新头像并刷新"我的"页的个人信息
	 */
	private void uploadHead(final File file) {
		final String uid = SharedPreferencesUtils.getString("uid");
		final String token = SharedPreferencesUtils.getString("token");
		// Without a stored uid and token nothing is uploaded and no message is shown.
		if (Tool.isEmptyStr(uid) || Tool.isEmptyStr(token)) {
			return;
		}
		CarRequestParams rp = new CarRequestParams();
		// The `data` part carries `uid` and `token` as JSON; the image goes separately as the
		// `head` part.
		rp.put("data", JsonUtils.toJson(new ModifyNickRequestEntity(Integer.parseInt(uid), token)));
		try {
			rp.put("head", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		Client.post(Const.EDITHEAD, rp, new NetCallBack() {
			@Override
			public void onSuccess(BaseResultEntity result) {
				OutTool.toast("头像上传成功");
				// Shows the local file right away instead of waiting for a server URL.
				showHead("file://" + file.getAbsolutePath());
				// `instance` is a static reference; when it is null, only this page shows the new
				// avatar.
				if (MainMineFragment.instance != null) {
					MainMineFragment.instance.DoNetworkingForPersonInfo(Long.parseLong(uid), token, true);
				}
			}

			@Override
			public void onError(String errorResult) {
				// A null error message is treated as a login problem and sends the user to login;
				// any other text is shown as a toast.
				if (errorResult == null) {
					TokenHelper.gotoLogin(activity, null);
				} else {
					OutTool.toast(errorResult);
				}
			}
		}, BaseResultEntity.class);
	}
}
