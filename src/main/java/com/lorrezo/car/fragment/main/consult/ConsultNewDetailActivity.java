/*
 * Shows one news article in a WebView, lists related articles beneath it, and lets the reader
 * favourite, share and comment on it. The article id, title and image arrive as intent extras.
 * onCreate reads them in initView, which also starts the page load and the detail request; only
 * then does initView2 check the favourite state, because it needs the id already set. Favourite
 * ids are kept as a list in SharedPreferences and sent to the server when a uid and token are
 * stored. Page script calls back into two bridge objects: one opens a tapped image in a
 * large-image viewer, the other resizes the WebView to the page's height.
 */
package com.lorrezo.car.fragment.main.consult;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.CollectionStatusEntity;
import com.lorrezo.car.entity.RelativeNewsListEntity;
import com.lorrezo.car.entity.request.CollectionNewsEntity;
import com.lorrezo.car.entity.request.NewsDetailEntity;
import com.lorrezo.car.entity.request.NewsPushCommentEntity;
import com.lorrezo.car.fragment.base.BaseActivity;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.main.FragmentLargeImage;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.ImageTool;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.TokenHelper;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.tool.UmengShareUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class ConsultNewDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView newsWv;
	private String detailString;
	private LinearLayout relativeLl;

	private TextView commentTv;
	/**
	 * Zero means no article was passed; the page load and the detail request are both skipped
	 * then.
	 */
	private int newsDetailId;
	private LinearLayout commentLl;
	private LinearLayout writeLl;
	private EditText et;
	private ArrayList<View> relativeViewList = new ArrayList<View>();
	private int comments;
	private ImageView collectionIv;
	/**
	 * Ids favourited on this device, loaded from and saved back to the collection-news preference
	 * on each use.
	 */
	private List<Integer> collectionList;
	private String newsDetailTitle;
	/**
	 * Reused buffer for the comma-joined id string sent to the server; it is emptied before each
	 * rebuild.
	 */
	private StringBuffer collectionStr = new StringBuffer();
	private String newsDetailPic;
	String uid, token;
	/**
	 * Null until the detail request succeeds; related-row clicks and CallInJs read it afterwards.
	 */
	private RelativeNewsListEntity list;
	private ImageView consultDetail_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_consult_new_detail);
		initView();
		// Must run after initView, because it reads newsDetailId, which initView fills from the
		// intent.
		initView2();

	}

	private void initView() {
		newsDetailId = getIntent().getIntExtra("news_detail_id", 0);
		newsDetailTitle = getIntent().getStringExtra("news_detail_title");
		newsDetailPic = getIntent().getStringExtra("news_detail_pic");
		relativeLl = (LinearLayout) findViewById(R.id.consult_new_detail_relative_ll);
		// commentLl is the collapsed comment bar and writeLl the input row; onClick and the
		// comment callback swap their visibility so only one shows at a time.
		commentLl = (LinearLayout) findViewById(R.id.write_ll);
		writeLl = (LinearLayout) findViewById(R.id.writes_ll);
		et = (EditText) findViewById(R.id.consult_new_detail_w_et);
		newsWv = (WebView) findViewById(R.id.consult_new_detail_wv);
		consultDetail_share = (ImageView) findViewById(R.id.consultDetail_share);
		collectionIv = (ImageView) findViewById(R.id.consult_new_detail_collection_iv);// 收藏

		findViewById(R.id.consult_detail_push_tv).setOnClickListener(this);
		commentTv = (TextView) findViewById(R.id.consult_new_detail_push_tv);
		commentTv.setOnClickListener(this);

		consultDetail_share.setOnClickListener(this);
		findViewById(R.id.write_comment_ll).setOnClickListener(this);
		findViewById(R.id.new_detail_cancell_tv).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The bridges and clients are set up here before the page load starts, so they are in
		// place when the page reports back.
		initWebView();
		if (newsDetailId != 0) {
			getData();
		}

		collectionIv.setOnClickListener(this);
	}

	private void initView2() {
		uid = SharedPreferencesUtils.getString("uid");
		token = SharedPreferencesUtils.getString("token");
		if (!Tool.isEmptyStr(uid) && !Tool.isEmptyStr(token)) {

			// Logged in: the server is asked whether this id is a favourite, and the icon turns
			// red only if the reply says so.
			checkCollection(Integer.parseInt(uid), token, newsDetailId + "", 3);

		} else {
			// 未登录情况 存在本地
			collectionList = (List<Integer>) SharedPreferencesUtils.getObject(
					"collection-news", Integer.class);
			// Logged out: the locally saved ids are scanned instead, and a match on the current id
			// turns the icon red.
			if (!Tool.isEmptyList(collectionList)) {
				for (int i = 0; i < collectionList.size(); i++) {
					if (collectionList.get(i) == newsDetailId) {
						collectionIv
								.setImageResource(R.drawable.news_collection_red);
					}

				}
			}

		}
	}

	/**
	 * Posts the uid, token, id and type as one JSON string under the data key. The last argument
	 * names the reply class, which is why onSuccess can cast to CollectionStatusEntity.
	 */
	private void checkCollection(int uid, String token, String id, int type) {
		CarRequestParams rp = new CarRequestParams();
		rp.put("data", JsonUtils.toJson(new CollectionNewsEntity(uid,
				token, id, type)));
		Client.post(
				"https://app.example/v1/users/get-favorites",
				rp, new NetCallBack(){

					@Override
					public void onSuccess(BaseResultEntity object) {
						CollectionStatusEntity entity = (CollectionStatusEntity) object;
						OutTool.logE("newsDetail-error"+object.toString());
						if(entity.isFavorites()){
							collectionIv
							.setImageResource(R.drawable.news_collection_red);
						}
					}

					@Override
					public void onError(String strRes) {
						OutTool.logE("newsDetail-error"+strRes);
					}},CollectionStatusEntity.class);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		newsWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		newsWv.setVerticalScrollBarEnabled(false);
		newsWv.setVerticalScrollbarOverlay(false);
		newsWv.setHorizontalScrollBarEnabled(false);
		newsWv.setHorizontalScrollbarOverlay(false);
		// Script must be enabled for both bridges: ncp receives image taps and jo receives the
		// page height.
		newsWv.getSettings().setJavaScriptEnabled(true);// js
		newsWv.addJavascriptInterface(new CallInJs(), "ncp");
		newsWv.addJavascriptInterface(new HeightGetter(), "jo");
		newsWv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				// After each load, this script passes document.documentElement.scrollHeight as a
				// string to HeightGetter.run, which then sets the WebView's height.
				newsWv.loadUrl("javascript:window.jo.run(document.documentElement.scrollHeight+'');");
			}

		});
		newsWv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		// The URL is kept in detailString because sharing reuses it; with id 0 it stays null.
		if (newsDetailId != 0) {
			detailString = "http://app.example/v1/news_" + newsDetailId
					+ ".html";
			newsWv.loadUrl(detailString);
		}
		OutTool.logE("http://app.example/v1/news_" + newsDetailId
				+ ".html");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.consult_new_detail_collection_iv: // 收藏
			collectionList = (List<Integer>) SharedPreferencesUtils.getObject(
					"collection-news", Integer.class);
			if (Tool.isEmptyList(collectionList)) {

				collectionList = new ArrayList<Integer>();
			}
			// The current id is appended even if it is already in the list. collectionStr is then
			// rebuilt as comma-joined ids with a trailing comma, e.g. [12, 40] gives "12,40,".
			collectionList.add(newsDetailId);
			collectionStr.setLength(0);

			for (int i = 0; i < collectionList.size(); i++) {

				collectionStr.append(String.valueOf(collectionList.get(i)) + ",");
			}
			// The list is saved before the login check, so the id is stored even when the user is
			// logged out.
			SharedPreferencesUtils
					.saveObject("collection-news", collectionList);

			uid = SharedPreferencesUtils.getString("uid");
			token = SharedPreferencesUtils.getString("token");
			// Logged in: all pending ids go out in one request, and the local list is emptied
			// straight away without waiting for the reply.
			if (!Tool.isEmptyStr(uid) && !Tool.isEmptyStr(token)) {

				getCollectionData(Integer.parseInt(uid), token,
						collectionStr.toString(), 3);
				collectionList.clear();
				SharedPreferencesUtils
						.saveObject("collection-news", collectionList);
			}

			// The red icon and the toast are shown as soon as the tap is handled, before any
			// server reply.
			collectionIv.setImageResource(R.drawable.news_collection_red);
			OutTool.toast("收藏成功");

			break;
		case R.id.consultDetail_share:

			// Only constructs UmengShareUtils with the title, page URL, a fixed label and the
			// thumbnail; the instance isn't kept.
			new UmengShareUtils(
					ConsultNewDetailActivity.this, newsDetailTitle,
					detailString, "汽车口碑", newsDetailPic);

			break;

		case R.id.write_comment_ll:// 作为评论的按钮
			// Opens the input row: hides the bar, focuses the field and raises the keyboard.
			commentLl.setVisibility(View.GONE);
			writeLl.setVisibility(View.VISIBLE);
			et.requestFocus();
			Tool.showSoftInput(et);
			break;
		case R.id.consult_new_detail_push_tv:
			uid = SharedPreferencesUtils.getString("uid");
			token = SharedPreferencesUtils.getString("token");
			// The comment-count text opens the comment list for this id when a uid and token are
			// stored; otherwise it opens the login fragment.
			if (!Tool.isEmptyStr(uid) && !Tool.isEmptyStr(token)) {
				ConsultNewCommentFragment commentFragment = new ConsultNewCommentFragment();
				commentFragment.setData(newsDetailId);
				SingleManager.show(commentFragment, this);
			} else { // 未登录
				MineLoginLogFragment log = new MineLoginLogFragment();
				log.setWhichFragment(1);
				SingleManager.show(log, ConsultNewDetailActivity.this);
			}

			break;
		case R.id.new_detail_cancell_tv:// 评论下面的按钮
			commentLl.setVisibility(View.VISIBLE);
			writeLl.setVisibility(View.GONE);

			// 发表评论取消输入事件
			Tool.hideSoftInput(getWindow().getDecorView());
			break;
		// getCommentData handles the login check and the empty-text case itself.
		case R.id.consult_detail_push_tv: // 发表评论
			getCommentData();
			break;
		default:
			break;

		}
	}

	/**
	 * Posts the comma-joined ids to the favourites endpoint. A reply with status error and error
	 * code 2 opens the login fragment; any other reply is only logged.
	 */
	private void getCollectionData(int uid, String token, String id, int type) {

		CarRequestParams pr = new CarRequestParams();
		pr.put("data", JsonUtils.toJson(new CollectionNewsEntity(uid,
				token, id, type)));
		Client.post("https://app.example/v1/users/favorites", pr,
				new NetCallBack() {

					@Override
					public void onSuccess(BaseResultEntity object) {
						OutTool.logE("newsDetail-error" + object.toString());
						//未登录
						if (object.getReturn_status().equals("error")){
							if(object.getError_code()==2){
								MineLoginLogFragment fragment = new MineLoginLogFragment();
								fragment.setWhichFragment(1);
								SingleManager.show(fragment, ConsultNewDetailActivity.this);
								return;
							}
						}
					}

					@Override
					public void onError(String strRes) {
						OutTool.logE("newsDetail-error" + strRes);
						// A null message is read as not logged in. The current id goes back into
						// collectionList, which the click handler has already emptied, is saved
						// locally, and the user is sent to log in.
						if (strRes == null) { // 未登录：收藏留在本地，登录后提交
							collectionList.add(newsDetailId);
							SharedPreferencesUtils.saveObject("collection-news", collectionList);
							TokenHelper.gotoLogin(ConsultNewDetailActivity.this, null);
						}
					}
				}, BaseResultEntity.class);

	}

	/**
	 * The reply carries the comment count, the related articles and the image list that CallInJs
	 * passes to the viewer.
	 */
	private void getData() {

		CarRequestParams rp = new CarRequestParams();

		rp.put("data", JsonUtils.toJson(new NewsDetailEntity(newsDetailId)));
		Client.post("http://app.example/v1/news/view", rp,
				new NetCallBack() {

					@Override
					public void onSuccess(BaseResultEntity object) {
						list = (RelativeNewsListEntity) object;

						comments = list.getComments();

						commentTv.setText(comments + "评论");

						// One inflated row per related article, added to relativeLl in the order
						// the server sent them; each row's tag holds its index into
						// list.getList().
						for (int i = 0; i < list.getList().size(); i++) {
							final View view = View.inflate(
									ConsultNewDetailActivity.this,
									R.layout.fragment_consult_new_detail_item,
									null);
							view.setClickable(true);
							view.setTag(i);

							ImageView iv = (ImageView) view
									.findViewById(R.id.consult_new_detail_item_iv);
							TextView nameTv = (TextView) view
									.findViewById(R.id.consult_new_detail_item_name_tv);
							TextView inTv = (TextView) view
									.findViewById(R.id.consult_new_detail_item_in_tv);
							TextView timeTv = (TextView) view
									.findViewById(R.id.consult_new_detail_item_time_tv);
							DisplayImageOptions options = ImageTool
									.getImageOption(0, 0, true, true, 0);
							ImageTool.loadImage(options,
									list.getList().get(i).getThumb(), iv);
							nameTv.setText(list.getList().get(i).getTitle());
							inTv.setText("来源："
									+ list.getList().get(i).getSource());
							timeTv.setText(list.getList().get(i)
									.getUpdated_at());
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// This screen finishes before a fresh instance opens for the
									// tapped article, so following related links replaces the
									// screen rather than piling up copies.
									finish();
									int tag = (Integer) view.getTag();
									Intent i = new Intent(
											ConsultNewDetailActivity.this,
											ConsultNewDetailActivity.class);

									i.putExtra("news_detail_id", list.getList()
											.get(tag).getId());
									i.putExtra("news_detail_title", list
											.getList().get(tag).getTitle());
									i.putExtra("news_detail_pic", list
											.getList().get(tag).getThumb());
									startActivity(i);
								}
							});
							relativeViewList.add(view);
							relativeLl.addView(view);

						}
					}

					// On failure the count text and related list stay as laid out.
					@Override
					public void onError(String strRes) {

					}
				}, RelativeNewsListEntity.class);
	}

	private void getCommentData() {

		uid = SharedPreferencesUtils.getString("uid");
		token = SharedPreferencesUtils.getString("token");
		if (!Tool.isEmptyStr(uid) && !Tool.isEmptyStr(token)) {
			// 发表评论
			CarRequestParams cpr = new CarRequestParams();
			// Whitespace-only text counts as empty; the trimmed text is only checked, and the
			// untrimmed text is what gets sent.
			if (et.getText().toString().trim().length() <= 0) {
				OutTool.toast("评论内容不能为空");

			} else {

				cpr.put("data", JsonUtils.toJson(new NewsPushCommentEntity(
						Integer.parseInt(uid), token, newsDetailId, et
								.getText().toString(), 0)));

				Client.post("https://app.example/v1/users/news-comments",
						cpr, new NetCallBack() {

							@Override
							public void onSuccess(BaseResultEntity object) {

								OutTool.logE(object.toString());
								// After an error code 2 reply the login fragment opens, and the
								// steps below still run.
								if (object.getReturn_status().equals("error")){
									if(object.getError_code()==2){
										MineLoginLogFragment fragment = new MineLoginLogFragment();
										fragment.setWhichFragment(1);
										SingleManager.show(fragment, ConsultNewDetailActivity.this);
									}
								}
								
								et.setText("");
								commentLl.setVisibility(View.VISIBLE);
								writeLl.setVisibility(View.GONE);

								// 发表评论取消输入事件
								Tool.hideSoftInput(getWindow().getDecorView());
								OutTool.toast("发表评论成功，审核后显示");
								// The shown count goes up by one locally, e.g. 7 becomes 8,
								// without refetching.
								commentTv.setText((++comments) + "评论");
							}

							@Override
							public void onError(String strRes) {

								OutTool.logE(strRes);
								// A null message means not logged in; any other message is shown
								// as a toast.
								if (strRes == null) { // 未登录
									TokenHelper.gotoLogin(ConsultNewDetailActivity.this, null);
								} else {
									OutTool.toast(strRes);
								}
							}
						}, BaseResultEntity.class);
			}
		} else {

			MineLoginLogFragment frag = new MineLoginLogFragment();
			frag.setWhichFragment(1);
			SingleManager.show(frag, ConsultNewDetailActivity.this);
		}

	}

	/**
	 * Exposed to page script as ncp, which calls callJS with the tapped image's index and URL.
	 * Bridge calls do not arrive on the main thread, so the fragment is shown through
	 * runOnUiThread.
	 */
	private class CallInJs {
		@JavascriptInterface
		public void callJS(final int index, final String url) {
			ConsultNewDetailActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (list == null) { // 文章详情还没返回，没有图片列表
						return;
					}
					FragmentLargeImage largeImage = new FragmentLargeImage();
					largeImage.setImgs(list.getImgs(), url, index, newsDetailTitle);
					SingleManager.show(largeImage, ConsultNewDetailActivity.this);
				}
			});
		}
	}

	/**
	 * Exposed as jo and called from onPageFinished with the page's scrollHeight in CSS pixels,
	 * sent as a string.
	 */
	private class HeightGetter {
		@JavascriptInterface
		public void run(final String height) {
			ConsultNewDetailActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final int h = Integer.parseInt(height);
					ViewGroup.LayoutParams lp = newsWv.getLayoutParams();
					// CSS pixels are converted to physical pixels by screen density, e.g. 1500 at
					// density 2.0 gives 3000; the width is set to the screen width.
					lp.height = (int) (h
							* Tool.getApplication().getResources()
									.getDisplayMetrics().density);
					lp.width = Tool.screenWidth;
					newsWv.setLayoutParams(lp);
				}
			});
		}
	}

	/**
	 * Passes activity results to the sharing SDK's SSO handler for this request code, so a share
	 * login started here can finish. Request codes with no handler are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
