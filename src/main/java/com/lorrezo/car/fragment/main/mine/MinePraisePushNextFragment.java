/*
 * Collects the second step of a car review: text for several aspects, a 1-star-to-10-point score
 * per aspect and optional photos, then submits it as JSON plus photo parts. setData supplies the
 * car and purchase details, doMain binds the views, wires a shared character counter and rating
 * listeners and restores any saved draft, and onBackBtnPress saves the current input as that
 * draft. onClick validates the fields and calls submitPraise, which guards against repeat taps
 * with isPushed, makes sure cached user info exists, compresses photos and hands the finished
 * request to push. A successful push closes both review screens and deletes the draft.
 */
package com.lorrezo.car.fragment.main.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.EditImageAdapter;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.PersonInfoReturnEntity;
import com.lorrezo.car.entity.request.PersonInfoRequestInfo;
import com.lorrezo.car.entity.request.PraisePushEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.ImageCompressor;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.TokenHelper;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.tool.UITool;
import com.lorrezo.car.tool.Utils;
import com.lorrezo.car.weight.RatingBarView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的发口碑
 */
public class MinePraisePushNextFragment extends BaseSingleDialogFragment implements View.OnClickListener{
	/**
	 * Each bar reports a star count through its listener, and doMain stores it in the matching
	 * *Score field as twice that count.
	 */
	private RatingBarView kongjianRb, dongliRb, caokongRb, youhaoRb, waiguanRb, neishiRb, shouhouRb;
	private TextView pushPraiseTv, countTv;
	/**
	 * The twelve text inputs; all of them feed etCount, and onClick requires each to be non-empty.
	 */
	private EditText feelEt, manyiEt, bumanyiEt, resonEt, 
	kongjianEt,	dongliEt, caokongEt, youhaoEt, waiguanEt, neishiEt, shouhouEt, beizhuEt;
	
	private GridView praisePushGv;
	/**
	 * Always an EditImageAdapter; submitPraise casts it back to read the chosen photo paths.
	 */
	private BaseAdapter adapter;
	/**
	 * Trimmed copies of the inputs, taken in onClick and read later by the asynchronous callbacks
	 * in submitPraise; buy_time instead comes from setData.
	 */
	private String feel, youdian, quedian,reason,kongjian, 
	dongli, caokong, youhao, waiguan, neishi, shouhou, beizhu, buy_time;
	/**
	 * A score of 0 means no stars were chosen for that aspect, and onClick rejects it.
	 */
	private int sid, price, dealer, drivekm, cid, kongjianScore, dongliScore, caokongScore, youhaoScore, 
	waiguanScore, neishiScore, shouhouScore, cityId;
	/**
	 * Stays "0" unless setData supplies another value.
	 */
	private String fuel = "0";
	/**
	 * True while a submission is in progress; the loading dialog's dismiss listener clears it
	 * again.
	 */
	private boolean isPushed = false;
	/**
	 * Keeps its last parsed value, so if "uid" is empty on a later submit the earlier id (or 0) is
	 * sent.
	 */
	private int  userId = 0;

	
	@Override
	protected int getRootViewRes() {
		return R.layout.fragment_mine_praise_push_item_right;
	}
	
	/**
	 * Saves the draft under "praise_push_next" so doMain can restore it the next time this screen
	 * opens.
	 */
	@Override
	protected void onBackBtnPress() {
		super.onBackBtnPress();
		PersonInfoReturnEntity info = (PersonInfoReturnEntity) SharedPreferencesUtils.getObject("personal_info", PersonInfoReturnEntity.class);
		// The draft stores 0 for sid, userId and cid, and the name from cached "personal_info", or
		// "" when that cache or its name is missing.
		PraisePushEntity data = new PraisePushEntity(0, 0, 0, price, dealer,cityId, drivekm,
				info == null || Tool.isEmptyStr(info.getUname()) ? "" : info.getUname(), manyiEt.getText().toString().trim(), bumanyiEt.getText().toString().trim(), 
				feelEt.getText().toString().trim(), resonEt.getText().toString().trim(), kongjianEt.getText().toString().trim(), kongjianScore, 
				dongliEt.getText().toString().trim(), dongliScore, caokongEt.getText().toString().trim(), caokongScore, 
				youhaoEt.getText().toString().trim(), youhaoScore, waiguanEt.getText().toString().trim(), waiguanScore, 
				neishiEt.getText().toString().trim(), neishiScore, shouhouEt.getText().toString().trim(), shouhouScore, 
				beizhuEt.getText().toString().trim(), fuel+"", buy_time);
		SharedPreferencesUtils.saveObject("praise_push_next", data);
		dismiss();
	}
	
	/**
	 * Called to fill the layout; the edit texts must be bound before countTextWatcher runs,
	 * because the watchers and etCount read them.
	 */
	@Override
	protected void doMain() {
		/**
		 * 文字计数
		 */
		countTv = (TextView) findView(R.id.count_praise_tv);
		//感受  优点  缺点  理由  空间  动力  操控  油耗 外观 内饰 售后 备注
		feelEt = (EditText) findView(R.id.praise_push_feel_et);
		manyiEt = (EditText) findView(R.id.praise_push_manyi_et);
		bumanyiEt = (EditText) findView(R.id.praise_push_bumanyi_et);
		resonEt= (EditText) findView(R.id.praise_push_reson_et);
		kongjianEt = (EditText) findView(R.id.praise_push_space_et);
		dongliEt = (EditText) findView(R.id.praise_push_dongli_et);
		caokongEt = (EditText) findView(R.id.praise_push_caokong_et);
		youhaoEt = (EditText) findView(R.id.praise_push_youhao_et);
		waiguanEt = (EditText) findView(R.id.praise_push_waiguan_et);
		neishiEt = (EditText) findView(R.id.praise_push_neishi_et);
		shouhouEt = (EditText) findView(R.id.praise_push_shouhou_et);
		beizhuEt = (EditText) findView(R.id.praise_push_beizhu_et);
		countTextWatcher();
		//空间10 动力10 操控10 油耗10 外观10 内饰10 售后10 
		kongjianRb = (RatingBarView) findView(R.id.praise_push_kongjian_rb);
		dongliRb = (RatingBarView) findView(R.id.praise_push_dongli_rb);
		caokongRb = (RatingBarView) findView(R.id.praise_push_caokong_rb);
		youhaoRb = (RatingBarView) findView(R.id.praise_push_youhao_rb);
		waiguanRb = (RatingBarView) findView(R.id.praise_push_waiguan_rb);
		neishiRb = (RatingBarView) findView(R.id.praise_push_neishi_rb);
		shouhouRb = (RatingBarView) findView(R.id.praise_push_shouhou_rb);
		
		
		pushPraiseTv = (TextView) findView(R.id.push_praise_tv);
		
		pushPraiseTv.setOnClickListener(this);
		praisePushGv = (GridView) findView(R.id.praise_push_gv);
	
		// The grid shows the photo picker; its selected paths are read again only when submitting.
		adapter = new EditImageAdapter(getActivity());
		praisePushGv.setAdapter(adapter);

		// Stars become a score out of 10 by doubling, e.g. 4 stars give kongjianScore 8.
		kongjianRb.setOnRatingListener(new RatingBarView.OnRatingListener() {
			@Override
			public void setRatingSize(int ratingSize) {
				kongjianScore = ratingSize * 2;
			}
		});
		dongliRb.setOnRatingListener(new RatingBarView.OnRatingListener() {
			@Override
			public void setRatingSize(int ratingSize) {
				dongliScore = ratingSize * 2;
			}
		});
		caokongRb.setOnRatingListener(new RatingBarView.OnRatingListener() {
			@Override
			public void setRatingSize(int ratingSize) {
				caokongScore = ratingSize *2;
			}
		});
		youhaoRb.setOnRatingListener(new RatingBarView.OnRatingListener() {
			@Override
			public void setRatingSize(int ratingSize) {
				youhaoScore = ratingSize *2;
			}
		});
		waiguanRb.setOnRatingListener(new RatingBarView.OnRatingListener() {
			@Override
			public void setRatingSize(int ratingSize) {
				waiguanScore = ratingSize * 2;
			}
		});
		neishiRb.setOnRatingListener(new RatingBarView.OnRatingListener() {
			@Override
			public void setRatingSize(int ratingSize) {
				neishiScore = ratingSize * 2;
			}
		});
		shouhouRb.setOnRatingListener(new RatingBarView.OnRatingListener() {
			@Override
			public void setRatingSize(int ratingSize) {
				shouhouScore = ratingSize * 2;
			}
		});
		// Restores a draft saved by onBackBtnPress; the getObject result is checked for null
		// before use.
		PraisePushEntity entity = (PraisePushEntity) SharedPreferencesUtils.getObject("praise_push_next", PraisePushEntity.class);
		if(entity != null){
			feelEt.setText(entity.getFeel());
			manyiEt.setText(entity.getYoudian());
			bumanyiEt.setText(entity.getQuedian());
			resonEt.setText(entity.getReason());
			kongjianEt.setText(entity.getSpace());
			dongliEt.setText(entity.getPower());
			caokongEt.setText(entity.getControl());
			youhaoEt.setText(entity.getFuel());
			waiguanEt.setText(entity.getExterior());
			neishiEt.setText(entity.getTrim());
			shouhouEt.setText(entity.getCustomer());
			beizhuEt.setText(entity.getRemark());
			// Scores are halved back to stars, e.g. a saved 8 shows 4 stars; setRating is expected
			// to fire the listener again, since otherwise the scores would stay 0 and onClick
			// would reject the restored aspects.
			kongjianRb.setRating(entity.getSpace_score()/2);
			dongliRb.setRating(entity.getPower_score()/2);
			caokongRb.setRating(entity.getControl_score()/2);
			youhaoRb.setRating(entity.getFuel_score()/2);
			waiguanRb.setRating(entity.getExterior_score()/2);
			neishiRb.setRating(entity.getTrim_score()/2);
			shouhouRb.setRating(entity.getCustomer_score()/2);
			
		}
	}
	
	/**
	 * Adds up the trimmed length of all twelve inputs, so leading or trailing spaces in a field
	 * are not counted, e.g. "  abc " counts 3.
	 */
	private int etCount(){
		int count = beizhuEt.getText().toString().trim().length() + manyiEt.getText().toString().trim().length() + 
		feelEt.getText().toString().trim().length() + bumanyiEt.getText().toString().trim().length() + 
		resonEt.getText().toString().trim().length() + kongjianEt.getText().toString().trim().length() + 
		dongliEt.getText().toString().trim().length() + caokongEt.getText().toString().trim().length() + 
		youhaoEt.getText().toString().trim().length() + waiguanEt.getText().toString().trim().length() + 
		neishiEt.getText().toString().trim().length() + shouhouEt.getText().toString().trim().length();
		return count;
	}
	
	/**
	 * Registers the same watcher on every input, so after any edit the counter label shows the new
	 * total from etCount.
	 */
	private void countTextWatcher(){
		beizhuEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				countTv.setText("已输入"+etCount()+"字，超过200字才可以发表成功");
			}
		});
		
		manyiEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				countTv.setText("已输入"+etCount()+"字，超过200字才可以发表成功");
			}
		});
		
		feelEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				countTv.setText("已输入"+etCount()+"字，超过200字才可以发表成功");
			}
		});
		
		bumanyiEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				countTv.setText("已输入"+etCount()+"字，超过200字才可以发表成功");
			}
		});
		
		resonEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				countTv.setText("已输入"+etCount()+"字，超过200字才可以发表成功");
			}
		});
		
		kongjianEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				countTv.setText("已输入"+etCount()+"字，超过200字才可以发表成功");
			}
		});
		
		dongliEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				countTv.setText("已输入"+etCount()+"字，超过200字才可以发表成功");
			}
		});
		
		caokongEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				countTv.setText("已输入"+etCount()+"字，超过200字才可以发表成功");
			}
		});
		
		youhaoEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				countTv.setText("已输入"+etCount()+"字，超过200字才可以发表成功");
			}
		});
		
		waiguanEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				countTv.setText("已输入"+etCount()+"字，超过200字才可以发表成功");
			}
		});
		
		neishiEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				countTv.setText("已输入"+etCount()+"字，超过200字才可以发表成功");
			}
		});
		
		shouhouEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				countTv.setText("已输入"+etCount()+"字，超过200字才可以发表成功");
			}
		});
	}
	/**
	 * Only the submit button is handled; each failing check shows one toast and breaks out of the
	 * switch, so at most one message appears per tap.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.push_praise_tv:
			// Snapshots every field into the String fields so the later network and compression
			// callbacks send exactly what was validated here.
			kongjian = kongjianEt.getText().toString().trim();
			dongli = dongliEt.getText().toString().trim();
			caokong = caokongEt.getText().toString().trim();
			youhao = youhaoEt.getText().toString().trim();
			waiguan = waiguanEt.getText().toString().trim();
			neishi = neishiEt.getText().toString().trim();
			shouhou = shouhouEt.getText().toString().trim();
			beizhu = beizhuEt.getText().toString().trim();
			reason = resonEt.getText().toString().trim();
			feel = feelEt.getText().toString().trim();
			youdian = manyiEt.getText().toString().trim();
			quedian = bumanyiEt.getText().toString().trim();
			// The general fields are checked in a fixed order: advantages, disadvantages, reason,
			// then impressions.
			if(Tool.isEmptyStr(youdian)){
				OutTool.toast("优点不能为空");
				break;
			}else if(Tool.isEmptyStr(quedian)){
				OutTool.toast("缺点不能为空");
				break;
			}else if(Tool.isEmptyStr(reason)){
				OutTool.toast("理由不能为空");
				break;
			}else if(Tool.isEmptyStr(feel)){
				OutTool.toast("有车感受不能为空");
				break;
			}
			// Each aspect needs both text and a non-zero score, checked in order space, power,
			// handling, fuel use, exterior, interior and after-sales service.
			if(Tool.isEmptyStr(kongjian) || kongjianScore == 0){
				OutTool.toast("空间不能为空");
				break;
			}
			if(Tool.isEmptyStr(dongli) || dongliScore == 0){
				OutTool.toast("动力不能为空");
				break;
			}
			if(Tool.isEmptyStr(caokong) || caokongScore == 0){
				OutTool.toast("操控不能为空");
				break;
			}
			if(Tool.isEmptyStr(youhao) || youhaoScore == 0){
				OutTool.toast("油耗不能为空");
				break;
			}
			if(Tool.isEmptyStr(waiguan) || waiguanScore == 0){
				OutTool.toast("外观不能为空");
				break;
			}
			if(Tool.isEmptyStr(neishi) || neishiScore == 0){
				OutTool.toast("内饰不能为空");
				break;
			}
			if(Tool.isEmptyStr(shouhou) || shouhouScore == 0){
				OutTool.toast("售后不能为空");
				break;
			}
			if(Tool.isEmptyStr(beizhu)){
				OutTool.toast("备注不能为空");
				break;
			}
			// The total from etCount must be at least 200, so exactly 200 characters passes.
			if(etCount() < 200){
				OutTool.toast("不能小于200字");
				break;
			}
			submitPraise();
			break;
		}
	}
	
	@Override
	protected String setTitleName() {
		return "发口碑";
	}
	/**
	 * Builds the request in one of two ways: with cached personal info it goes straight to the
	 * photos and push, and without it it first fetches and caches that info, then does the same.
	 * Nothing happens while isPushed is still true.
	 */
	private void submitPraise() {
		if(!isPushed){
			isPushed = true;
			// A loading view with a red "submitting" text is shown in a modal dialog while the
			// request runs.
			View view = View.inflate(getActivity(), R.layout.common_layout_loading, null);
			TextView tv = (TextView)view.findViewById(R.id.comment);
			tv.setText("提交中……");
			tv.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
			final AlertDialog showDialog = UITool.showDialog(getActivity(), view, 0, 0, 300, 300, false,
					Gravity.CENTER, 0);
			// Dismissing the dialog in any way clears isPushed, which lets the user submit again.
			showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isPushed = false;
				}
			});
			showDialog.show();
			final CarRequestParams params = new CarRequestParams();
			String uidString = SharedPreferencesUtils
					.getString("uid");
			
			if (!Tool.isEmptyStr(uidString)) {// 检测是否登陆
				// Integer.parseInt throws NumberFormatException if the stored uid is not a decimal
				// int.
				userId = Integer.parseInt(uidString);
			}
			PersonInfoReturnEntity info = (PersonInfoReturnEntity) SharedPreferencesUtils.getObject("personal_info", PersonInfoReturnEntity.class);
			if(info != null){
				// The review's user name comes from the cached info, or "" if it has none.
				PraisePushEntity data = new PraisePushEntity(sid, userId, cid, price, dealer, cityId, drivekm,
						Tool.isEmptyStr(info.getUname()) ? "" : info.getUname(), youdian, quedian, feel, reason, kongjian, kongjianScore, 
						dongli, dongliScore, caokong, caokongScore, youhao, youhaoScore, waiguan, waiguanScore, 
						neishi, neishiScore, shouhou, shouhouScore, beizhu, fuel+"", buy_time);
				// The whole review goes as a single JSON string in the "data" part; params is
				// final so the callbacks below can add photo parts to it.
				params.put("data", JsonUtils.toJson(data));
				List<String> selectedPaths = ((EditImageAdapter)adapter).getSelectedPaths();
				List<File> selectedFiles = new ArrayList<File>();
				for(int i = 0; i < selectedPaths.size(); i++){
					selectedFiles.add(new File(selectedPaths.get(i)));
				}
				// Photos are compressed asynchronously and posted only once onSuccess gives back
				// the compressed files; with no photos the request is posted at once.
				if(!Tool.isEmptyList(selectedFiles)){
					ImageCompressor.compressImages(getActivity(), selectedFiles, new ImageCompressor.CompressOverListener(){
						@Override
						public void onSuccess(List<File> files) {
							// Files are named by position, e.g. three photos become photo_0,
							// photo_1 and photo_2. A file that throws FileNotFoundException is
							// logged and left out, and the rest are still sent.
							for(int i = 0; i < files.size(); i++){
								try {
									params.put("photo_"+i, files.get(i));
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
							push(params,showDialog);
						}
						@Override
						public void onError() {
							OutTool.toast("图片压缩失败");
						}
					});
				}else{
					push(params,showDialog);
				}
			}else{
				// Runs when no personal info is cached: it requests it with the stored uid and
				// token before building the review.
				final CarRequestParams rp = new CarRequestParams();
				// A missing or non-numeric uid is sent as 0, which the backend answers as not logged in.
				rp.put("data", JsonUtils.toJson(
						new PersonInfoRequestInfo(Utils.stringToLong(SharedPreferencesUtils.getString("uid")),
								SharedPreferencesUtils.getString("token"))));

				Client.post("https://api.example/v1/ucenters/memberindex", rp, new NetCallBack() {
					@Override
					public void onSuccess(BaseResultEntity result) {
						// The result is cached as "personal_info" so the next submit takes the
						// shorter path above.
						PersonInfoReturnEntity date = (PersonInfoReturnEntity) result;
						SharedPreferencesUtils.saveObject("personal_info", date);
						// Builds the same review as the cached branch, taking the name from the
						// fetched info.
						PraisePushEntity data = new PraisePushEntity(sid, userId, cid, price, dealer, cityId, drivekm,
								Tool.isEmptyStr(date.getUname()) ? "" : date.getUname(), youdian, quedian, feel, reason, kongjian, kongjianScore, 
								dongli, dongliScore, caokong, caokongScore, youhao, youhaoScore, waiguan, waiguanScore, 
								neishi, neishiScore, shouhou, shouhouScore, beizhu, fuel+"", buy_time);
						params.put("data", JsonUtils.toJson(data));
						List<String> selectedPaths = ((EditImageAdapter)adapter).getSelectedPaths();
						List<File> selectedFiles = new ArrayList<File>();
						for(int i = 0; i < selectedPaths.size(); i++){
							selectedFiles.add(new File(selectedPaths.get(i)));
						}
						if(!Tool.isEmptyList(selectedFiles)){
							ImageCompressor.compressImages(getActivity(), selectedFiles, new ImageCompressor.CompressOverListener(){
								@Override
								public void onSuccess(List<File> files) {
									for(int i = 0; i < files.size(); i++){
										try {
											params.put("photo_"+i, files.get(i));
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										}
									}
									push(params,showDialog);
								}
								@Override
								public void onError() {
									OutTool.toast("图片压缩失败");
								}
							});
						}else{
							push(params,showDialog);
						}
					}
					@Override
					public void onError(String errorResult) {
						// A null error message closes the dialog, which clears isPushed, and sends
						// the user to log in.
						if (errorResult == null) {
							showDialog.dismiss();
							TokenHelper.gotoLogin(activity, null);
						} else {
							showDialog.dismiss();
							OutTool.toast(errorResult);
							isPushed = false;
						}
					}
				}, PersonInfoReturnEntity.class);
			}
		}
	}
	
	/**
	 * Sends the review to the add-praise endpoint with the same loading dialog that submitPraise
	 * opened.
	 */
	private void push(CarRequestParams params,final Dialog showDialog){
		// The loading dialog passed in stays open until this request ends.
		Client.post("https://api.example/v1/praises/addpraise", params, new NetCallBack() {
			@Override
			public void onSuccess(BaseResultEntity result) {
				
				// On success the loading dialog, this screen and the first step screen are all
				// closed, and the saved draft is removed so it is not restored later.
				OutTool.toast("发表口碑成功");
				showDialog.dismiss();
				dismiss();
				MinePraisePushFragment.instance.dismiss();
				SharedPreferencesUtils.clearXML("praise_push_next");
			}
			@Override
			public void onError(String errorResult) {
				// A null error message sends the user to log in; any other message is shown as a
				// toast and allows another submit.
				if (errorResult == null) {
					TokenHelper.gotoLogin(activity, null);
				} else {
					showDialog.dismiss();
					OutTool.toast(errorResult);
					isPushed = false;
				}
			}
		}, BaseResultEntity.class);
	}
	
	/**
	 * Must be called before submitting, since these car and purchase values go into the review
	 * unchanged and are not set anywhere else here; sid and cid are also left out of the draft.
	 */
	public void setData(int sid, int cid, int price, String fuel, int cityId, int drivekm, int dealer,
			String buy_time) {
		this.sid = sid;
		this.fuel = fuel;
		this.cid = cid;
		this.price = price;
		this.buy_time = buy_time;
		this.cityId = cityId;
		this.drivekm = drivekm;
		this.dealer = dealer;
	}
}
