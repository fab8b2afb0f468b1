/*
 * Shows one car review in a dialog fragment, fetched by the review id that setCid stores and that
 * must be set before the fragment is shown. doMain binds the views, loads this device's list of
 * liked review ids from SharedPreferences and wires the like, comment and photo-grid clicks.
 * getDataFromNet runs from doMain2; it fills the text, rating, avatar and photos, and switches the
 * loading view to data or error. A like posts to the server, appends the id to the stored list and
 * shows the passed-in like count plus one.
 */
package com.lorrezo.car.fragment.main.praise;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.PraiseDetailEntity;
import com.lorrezo.car.entity.request.PraiseSupportEntity;
import com.lorrezo.car.entity.request.ReportEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.ImageTool;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.LittleTool;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PraiseDetailFragment extends BaseSingleDialogFragment {
	/**
	 * Swaps the container between loading, empty, error and data layouts; it is initialised in
	 * dealViewChange.
	 */
	private ViewChangeAbleHolder changeHolder = new ViewChangeAbleHolder();
	private ScrollView dataSv;
	private GridView gv; // 口碑图片
	private LinearLayout huifuLl; // 评论
	private ImageView zanIv, iv;
	private LinearLayout zanLl;
	private TextView modelTv, lichengTv, youhaoNumTv, priceTv, timeTv, locationTv, dealerTv; // 油耗里程车型时间地点品牌名字等
	private TextView zanTv; // 点赞的人数
	private TextView neishiTv, caokongTv, youhaoTv, shouhouTv, ganshouTv, waiguanTv, kongjianTv, dongliTv, quedianTv, youdianTv; // 报告
	private TextView nameTv, cartypeTv; // 头像的名字和汽车类型
	/**
	 * Review id sent in both the detail and the like requests, and matched against supportList.
	 */
	private int cid; // 口碑id
	/**
	 * Like count as a numeric string from the caller; setZanUi and refreshZanUi parse it with
	 * Integer.parseInt and add one.
	 */
	private String support; // 点赞数
	/**
	 * Ids of reviews liked on this device, persisted under the "praise_support" key so a review
	 * cannot be liked twice.
	 */
	private List<Integer> supportList;
	private String name; // 名字
	private PraiseDetailEntity entity;
	private RatingBar rb;
	/**
	 * Score as a string, parsed as a float and halved to fit the RatingBar.
	 */
	private String rating; // 评分
	private List<String> photo_list;
	@Override
	protected int getRootViewRes() {
		return R.layout.fragment_main_praise_detail;
	}

	// 加载布局
	private void dealViewChange() {
		// Must run before any show call on changeHolder, which is why it is the last step of
		// doMain.
		changeHolder.init(getActivity(), findView(R.id.container), R.layout.common_layout_loading, R.layout.common_layout_empty, R.layout.common_layout_error);
		changeHolder.setOnViewChangeListener(new ViewChangeAbleHolder.SimpleOnViewChangeListener() {
			@Override
			public void onErrorShow(View errorView) {
				// A tap on the error text shows the loading view again and repeats the whole
				// detail request.
				errorView.findViewById(R.id.error_tv).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeHolder.showLoadingView();
						getDataFromNet();
					}
				});
			}
		});
		changeHolder.showLoadingView();
	}

	@Override
	protected void doMain() {
		// Dismiss callbacks stay off unless a like succeeds here (see onSuccess of the like
		// request).
		setCanCallDismissListener(false);
		dataSv = (ScrollView) findView(R.id.dataSv);
		gv = (GridView) findView(R.id.praise_detail_gv);
		modelTv = (TextView) findView(R.id.model_tv);
		lichengTv = (TextView) findView(R.id.praise_detail_licheng_tv);
		youhaoNumTv = (TextView) findView(R.id.praise_detail_youhao_tv);
		priceTv = (TextView) findView(R.id.praise_detail_price_tv);
		timeTv = (TextView) findView(R.id.praise_detail_time_tv);
		locationTv = (TextView) findView(R.id.praise_detail_position_tv);
		dealerTv = (TextView) findView(R.id.praise_detail_dealer_tv);
		youdianTv = (TextView) findView(R.id.praise_report_youdian_tv);
		quedianTv = (TextView) findView(R.id.praise_report_quedian_tv);
		kongjianTv = (TextView) findView(R.id.praise_report_kongjian_tv);
		dongliTv = (TextView) findView(R.id.praise_report_dongli_tv);
		waiguanTv = (TextView) findView(R.id.praise_report_waiguan_tv);
		neishiTv = (TextView) findView(R.id.praise_report_neishi_tv);
		caokongTv = (TextView) findView(R.id.praise_report_caokong_tv);
		youhaoTv = (TextView) findView(R.id.praise_report_youhao_tv);
		shouhouTv = (TextView) findView(R.id.praise_report_shouhou_tv);
		ganshouTv = (TextView) findView(R.id.praise_report_feel_tv);
		zanLl = (LinearLayout) findView(R.id.praise_detail_zan_ll);
		zanTv = (TextView) findView(R.id.praise_detail_zan_tv);
		zanIv = (ImageView) findView(R.id.praise_detail_zan_iv);
		iv = (ImageView) findView(R.id.praise_detail_iv);
		nameTv = (TextView) findView(R.id.praise_detail_name_tv);
		cartypeTv = (TextView) findView(R.id.praise_detail_cartype_tv);
		huifuLl = (LinearLayout) findView(R.id.praise_detail_huifu_ll);
		rb = (RatingBar) findView(R.id.praise_detail_score_rb);

		// A missing entry yields null, so an empty list is used instead and add() works later.
		supportList = (List<Integer>) SharedPreferencesUtils.getObject("praise_support", Integer.class);
		if (supportList == null) {
			supportList = new ArrayList<Integer>();
		}
		// Marks the like as done before any network data arrives, using only the local list.
		if (hasZan()) {
			setZanUi();
		}

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PraiseDetailPicFragment pic = new PraiseDetailPicFragment();
				// Passes the whole URL list plus the tapped index, so the viewer opens on that
				// picture.
				pic.setImgs(photo_list, position);
				SingleManager.show(pic, getActivity());
			}
		});

		zanLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The local list is the only duplicate guard; the server is not asked whether this
				// device already liked.
				if (hasZan()) {
					OutTool.toast("已经点赞过了");
					return;
				}
				CarRequestParams params = new CarRequestParams();
				params.put("data", JsonUtils.toJson(new PraiseSupportEntity(cid)));
				Client.post("http://api.example/v1/praises/clickpraise", params, new NetCallBack() {
					@Override
					public void onSuccess(BaseResultEntity result) {
						// Any status other than "success" leaves the list and UI unchanged without
						// a message.
						if (result.getReturn_status().equals("success")) {
							try {
								if (Tool.isEmptyList(supportList)) {
									supportList = new ArrayList<Integer>();
								}
								supportList.add(cid);
							} catch (Exception e) {
								OutTool.logE(e.toString());
							}
							// The whole list is written back, so the like survives the fragment
							// and later opens of the same review.
							SharedPreferencesUtils.saveObject("praise_support", supportList);
							// A like changed the data, so the dismiss listener is now enabled.
							setCanCallDismissListener(true);
							setZanUi();
						}
					}

					@Override
					public void onError(String errorResult) {
						OutTool.toast(errorResult);
					}
				}, BaseResultEntity.class);
			}
		});

		huifuLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PraiseCommentFragment frag = new PraiseCommentFragment();
				frag.setData(cid);
				SingleManager.show(frag, getActivity());
			}
		});

		dealViewChange();
	}

	/**
	 * Shows the red icon and the passed-in count plus one, e.g. support "12" shows "13"; the count
	 * is not refetched.
	 */
	private void setZanUi() {
		zanIv.setImageResource(R.drawable.zan_red);
		zanTv.setText((Integer.parseInt(support) + 1) + "");
	}

	/** 判断本地是否有对应cid的口碑，从而决定赞是否已经点过了 **/
	private boolean hasZan() {
		if (!Tool.isEmptyList(supportList)) {
			for (int i = 0; i < supportList.size(); i++) {
				if (cid == supportList.get(i)) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	@Override
	protected void doMain2() {
		super.doMain2();
		getDataFromNet();
	}

	@Override
	protected String setTitleName() {
		return "口碑详情";
	}

	/**
	 * Reloads the list from storage and reapplies the liked state after onSuccess resets the count
	 * text; does nothing if the list is empty.
	 */
	private void refreshZanUi() {
		supportList = (List<Integer>) SharedPreferencesUtils.getObject("praise_support", Integer.class);
		if (!Tool.isEmptyList(supportList)) {
			for (int i = 0; i < supportList.size(); i++) {
				if (cid == supportList.get(i)) {
					zanIv.setImageResource(R.drawable.zan_red);
					zanTv.setText((Integer.parseInt(support) + 1) + "");
				}
			}
		} else {
			return;
		}

	}

	private void getDataFromNet() {
		CarRequestParams params = new CarRequestParams();
		// ReportEntity wraps the same cid used for likes; the body is sent as JSON under the
		// "data" key.
		params.put("data", JsonUtils.toJson(new ReportEntity(cid)));
		Client.post("http://api.example/v1/praises/praisedetail", params, new NetCallBack() {
			@Override
			public void onSuccess(BaseResultEntity result) {
				// The response class passed to Client.post is PraiseDetailEntity, so result arrives
				// as that type.
				entity = (PraiseDetailEntity) result;
				// Data view is shown before the fields are filled; all filling happens
				// synchronously in this callback.
				changeHolder.showDataView(dataSv);
				modelTv.setText(Tool.isEmptyStr(entity.getCar_name()) ? "" : entity.getCar_name());
				// Empty sections get three spaces instead of text, so the label still renders with
				// a blank body.
				LittleTool.setMyText("【优点】", Tool.isEmptyStr(entity.getYoudian()) ? "   " : entity.getYoudian() + "", "#bc111a", youdianTv);
				LittleTool.setMyText("【缺点】", Tool.isEmptyStr(entity.getQuedian()) ? "   " : entity.getQuedian() + "", "#607EBE", quedianTv);
				LittleTool.setMyText("【空间】", Tool.isEmptyStr(entity.getSpace()) ? "   " : entity.getSpace() + "", "#000000", kongjianTv);
				LittleTool.setMyText("【动力】", Tool.isEmptyStr(entity.getPower()) ? "   " : entity.getPower() + "", "#000000", dongliTv);
				LittleTool.setMyText("【外观】", Tool.isEmptyStr(entity.getExterior()) ? "   " : entity.getExterior() + "", "#000000", waiguanTv);
				LittleTool.setMyText("【内饰】", Tool.isEmptyStr(entity.getTrim()) ? "   " : entity.getTrim() + "", "#000000", neishiTv);
				LittleTool.setMyText("【操控】", Tool.isEmptyStr(entity.getControl()) ? "   " : entity.getControl() + "", "#000000", caokongTv);
				LittleTool.setMyText("【油耗】", Tool.isEmptyStr(entity.getFuel()) ? "   " : entity.getFuel() + "", "#000000", youhaoTv);
				LittleTool.setMyText("【售后】", Tool.isEmptyStr(entity.getCustomer()) ? "   " : entity.getCustomer() + "", "#000000", shouhouTv);
				LittleTool.setMyText("【感受】", Tool.isEmptyStr(entity.getFeel()) ? "   " : entity.getFeel() + "", "#000000", ganshouTv);
				nameTv.setText(Tool.isEmptyStr(name) ? "" : name);
				lichengTv.setText("当前行驶里程：" + entity.getDrivekm() + "公里");
				youhaoNumTv.setText(Tool.isEmptyStr(entity.getCurrent_fuel()) ? "当前平均油耗：0升/百公里" : "当前平均油耗：" + entity.getCurrent_fuel() + "升/百公里");
				priceTv.setText(Tool.isEmptyStr(entity.getPrice()) ? "0万" : entity.getPrice() + "万");
				timeTv.setText(Tool.isEmptyStr(entity.getBuy_time()) ? "" : entity.getBuy_time());
				locationTv.setText(Tool.isEmptyStr(entity.getArea()) ? "" : entity.getArea());
				dealerTv.setText(Tool.isEmptyStr(entity.getDealer()) ? "" : entity.getDealer());
				cartypeTv.setText(Tool.isEmptyStr(entity.getCar_title()) ? "" : entity.getCar_title());
				// Resets the count to the raw value. refreshZanUi below adds this device's like back on
				// top.
				zanTv.setText(support);
				// A total score of 0 keeps a default of 4 stars.
				float fv = 4.0f;
				if (entity.getTotal_score() != 0) {
					// Halves the passed-in rating, not the entity score, e.g. rating "7.5" gives
					// 3.75, which HALF_UP at one decimal rounds to 3.8.
					float f = (float) (Float.parseFloat(rating) / 2.0);
					fv = new BigDecimal(f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();// 保留一位小数
				}

				rb.setRating(fv);
				refreshZanUi();
				DisplayImageOptions options = ImageTool.getImageOption(0, 0, true, true, 0);
				ImageTool.loadImage(options, entity.getHead(), iv);
				photo_list = entity.getPhoto_list();
				// With no photos the grid is hidden, so no item clicks can reach the picture
				// viewer.
				if (!Tool.isEmptyList(photo_list)) {
					gv.setAdapter(new CommonAdapter<String>(getActivity(), photo_list, R.layout.fragment_praise_detail_pic) {
						@Override
						public void convert(ViewHolder helper, String item) {
							helper.setImageByUrl(R.id.praise_detail_gv_iv, item);
						}
					});
				} else {
					gv.setVisibility(View.GONE);
				}

			}

			@Override
			public void onError(String errorResult) {
				OutTool.toast(errorResult);
				// Retry is offered through the error view set up in dealViewChange.
				changeHolder.showErrorView();
			}
		}, PraiseDetailEntity.class);

	}

	/** 传过来口碑id **/
	public void setCid(int cid, String name, String support, String rating) {
		this.cid = cid;
		this.name = name;
		this.support = support;
		this.rating = rating;
	}

}
