/*
 * Lets the user pick search filters for cars: one of twelve body categories, a country chip and a
 * price range. Then it opens a result screen with those filters. onActivityCreated fetches the
 * category list and the country list over the network. Category taps look up the matching sid in
 * the fetched list, and country chip taps set cid directly. The price slider updates a summary
 * label as it moves. The result button turns the slider bounds into integers, with "100+" mapped
 * to 101, and passes them with sid and cid to SearchConditionResultFragment.setCondition before
 * showing it.
 */
package com.lorrezo.car.fragment.main.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.CountryListEntity;
import com.lorrezo.car.entity.CountryResultEntity;
import com.lorrezo.car.entity.StyleListEntity;
import com.lorrezo.car.entity.StyleResultEntity;
import com.lorrezo.car.fragment.base.BaseSingleFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.AutoContainerView;
import com.lorrezo.car.weight.priceDuration.JView;

import java.util.List;

public class SearchConditionFragment extends BaseSingleFragment implements View.OnClickListener {

	private LinearLayout ssLl, sLl, haoLl, mlLl, lLl, jinLl, mpvLl, suvLl, runLl , breadLl , pLl , powerLl;
	private ImageView ssIv, sIv, haoIv, mlIv, lIv, jinIv, mpvIv, suvIv, runIv , breadIv , pIv , powerIv;

	/**
	 * Category titles in tap-index order; setJibieLlBackground matches these strings against the
	 * titles returned by the server to find a sid, so they must stay identical to the server's
	 * titles.
	 */
	private String[] jibieStrs = new String[] { "微型车", "小型车", "紧凑型车", "中型车", "中大型车", "豪华车", "MPV", "SUV", "跑车" , "面包车" , "皮卡" , "新能源"};

	/**
	 * jibieLls, jibieImgs, jibieGray, jibieRed and jibieStrs are parallel arrays of length 12, and
	 * index k in each refers to the same category.
	 */
	private LinearLayout[] jibieLls = new LinearLayout[12];

	private int[] jibieGray = new int[]{R.drawable.sscar , R.drawable.scar , R.drawable.jincar , R.drawable.mcar , R.drawable.mlcar ,
			R.drawable.haocar , R.drawable.mpvcar , R.drawable.suvcar , R.drawable.runcar , R.drawable.breadcar , R.drawable.pcar , R.drawable.new_power_gray} ;

	private int[] jibieRed = new int[]{R.drawable.sscar_red , R.drawable.scar_red , R.drawable.jincar_red , R.drawable.mcar_red , R.drawable.mlcar_red ,
			R.drawable.haocar_red , R.drawable.mpvcar_red , R.drawable.suvcar_red , R.drawable.runcar_red , R.drawable.breadcar_red , R.drawable.pcar_red , R.drawable.new_power} ;

	private ImageView[] jibieImgs = new ImageView[12] ;

	private List<StyleResultEntity> jibieList;

	private List<CountryResultEntity> guobieList;

	/**
	 * Selected category id and country id; 0 means no filter, which is what reset writes.
	 */
	private int sid , cid ;
	
	private AutoContainerView guobieContainer ;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_condition, null);

		view.findViewById(R.id.search_condition_result_tv).setOnClickListener(this);
		view.findViewById(R.id.search_condition_reset_tv).setOnClickListener(this);

		guobieContainer = (AutoContainerView) view.findViewById(R.id.container_guobie);
		final TextView priceTv = (TextView) view.findViewById(R.id.price_tv);

		ssLl = (LinearLayout) view.findViewById(R.id.search_condition_sscar_ll);
		sLl = (LinearLayout) view.findViewById(R.id.search_condition_scar_ll);
		haoLl = (LinearLayout) view.findViewById(R.id.search_condition_haocar_ll);
		mlLl = (LinearLayout) view.findViewById(R.id.search_condition_mlcar_ll);
		lLl = (LinearLayout) view.findViewById(R.id.search_condition_lcar_ll);
		jinLl = (LinearLayout) view.findViewById(R.id.search_condition_jincar_ll);
		mpvLl = (LinearLayout) view.findViewById(R.id.search_condition_mpvcar_ll);
		suvLl = (LinearLayout) view.findViewById(R.id.search_condition_suvcar_ll);
		runLl = (LinearLayout) view.findViewById(R.id.search_condition_runcar_ll);
		breadLl = (LinearLayout) view.findViewById(R.id.search_condition_breadcar_ll);
		pLl = (LinearLayout) view.findViewById(R.id.search_condition_pcar_ll);
		powerLl = (LinearLayout) view.findViewById(R.id.search_condition_powercar_ll);

		ssIv = (ImageView) view.findViewById(R.id.search_condition_sscar_iv);
		sIv = (ImageView) view.findViewById(R.id.search_condition_scar_iv);
		haoIv = (ImageView) view.findViewById(R.id.search_condition_haocar_iv);
		mlIv = (ImageView) view.findViewById(R.id.search_condition_mlcar_iv);
		lIv = (ImageView) view.findViewById(R.id.search_condition_lcar_iv);
		jinIv = (ImageView) view.findViewById(R.id.search_condition_jincar_iv);
		mpvIv = (ImageView) view.findViewById(R.id.search_condition_mpvcar_iv);
		suvIv = (ImageView) view.findViewById(R.id.search_condition_suvcar_iv);
		runIv = (ImageView) view.findViewById(R.id.search_condition_runcar_iv);
		breadIv = (ImageView) view.findViewById(R.id.search_condition_breadcar_iv);
		pIv = (ImageView) view.findViewById(R.id.search_condition_pcar_iv);
		powerIv = (ImageView) view.findViewById(R.id.search_condition_powercar_iv);

		// Array order here, not field order, decides which drawable and title each slot uses (slot
		// 3 is lLl, slot 4 is mlLl), and it must match the indexes passed in onClick.
		jibieLls[0] = ssLl;
		jibieLls[1] = sLl;
		jibieLls[2] = jinLl;
		jibieLls[3] = lLl;
		jibieLls[4] = mlLl;
		jibieLls[5] = haoLl;
		jibieLls[6] = mpvLl;
		jibieLls[7] = suvLl;
		jibieLls[8] = runLl;
		jibieLls[9] = breadLl;
		jibieLls[10] = pLl;
		jibieLls[11] = powerLl;

		for (int i = 0; i < jibieLls.length; i++) {
			jibieLls[i].setOnClickListener(this);
		}

		jibieImgs[0] = ssIv ;
		jibieImgs[1] = sIv ;
		jibieImgs[2] = jinIv ;
		jibieImgs[3] = lIv ;
		jibieImgs[4] = mlIv ;
		jibieImgs[5] = haoIv ;
		jibieImgs[6] = mpvIv ;
		jibieImgs[7] = suvIv ;
		jibieImgs[8] = runIv ;
		jibieImgs[9] = breadIv ;
		jibieImgs[10] = pIv ;
		jibieImgs[11] = powerIv ;

		jview = (JView) view.findViewById(R.id.priceDurationView);

		// Keeps the label in sync with the slider; priceTv is final so the anonymous listener can
		// capture it.
		jview.setOnPriceChangedListener(new JView.OnPriceChangedListener() {

			@Override
			public void onChange(String s, String b) {
				priceTv.setText(getDurationText(s, b));
			}
		});

		return view;
	}

	/**
	 * Highlights slot i in red and grays the rest; any i outside 0..11 (reset passes -1) grays all
	 * of them. For the chosen slot it scans the whole fetched list, so if several titles match,
	 * the last one's sid wins. If the list has not arrived yet or is empty, sid keeps its previous
	 * value while the icon still turns red.
	 */
	private void setJibieLlBackground(int i) {
		for (int s = 0; s < jibieLls.length; s++) {
			if (s == i) {
				jibieImgs[s].setImageResource(jibieRed[s]);
				if (!Tool.isEmptyList(jibieList)) {
					for (int j = 0; j < jibieList.size(); j++) {
						if (jibieList.get(j).getTitle().equals(jibieStrs[s])) {
							sid = jibieList.get(j).getSid();
						}
					}
				}
			} else {
				jibieImgs[s].setImageResource(jibieGray[s]);
			}
		}
	}

	/**
	 * Returns the slider's current bounds as strings, which can be a number or "100+".
	 */
	private String[] getPriceDuration() {
		return new String[] { jview.getMin(), jview.getMax() };
	}

	private JView jview;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_condition_sscar_ll:
			setJibieLlBackground(0);
			break;
		case R.id.search_condition_scar_ll:
			setJibieLlBackground(1);
			break;
		case R.id.search_condition_jincar_ll:
			setJibieLlBackground(2);
			break;
		case R.id.search_condition_lcar_ll:
			setJibieLlBackground(3);
			break;
		case R.id.search_condition_mlcar_ll:
			setJibieLlBackground(4);
			break;
		case R.id.search_condition_haocar_ll:
			setJibieLlBackground(5);
			break;
		case R.id.search_condition_mpvcar_ll:
			setJibieLlBackground(6);
			break;
		case R.id.search_condition_suvcar_ll:
			setJibieLlBackground(7);
			break;
		case R.id.search_condition_runcar_ll:
			setJibieLlBackground(8);
			break;
		case R.id.search_condition_breadcar_ll:
			setJibieLlBackground(9);
			break;
		case R.id.search_condition_pcar_ll:
			setJibieLlBackground(10);
			break;
		case R.id.search_condition_powercar_ll:
			setJibieLlBackground(11);
			break;
		// Grays every country chip through the first child of each inflated item, clears category
		// highlighting, then zeroes both ids. sid must be cleared here because
		// setJibieLlBackground(-1) never touches it.
		case R.id.search_condition_reset_tv:
			for (int i = 0; i < guobieContainer.getChildCount(); i++) {
				((ViewGroup) guobieContainer.getChildAt(i)).getChildAt(0).setBackgroundColor(getResources().getColor(R.color.text_gray));
			}
			setJibieLlBackground(-1) ;
			sid = 0 ;
			cid = 0 ;
			break;
		// "100+" means no upper limit and is sent as 101, for example min "20", max "100+" gives
		// setCondition(20, 101, sid, cid, 1). Both bounds at "100+" give 101 and 101. Any other
		// value is parsed with Integer.parseInt.
		case R.id.search_condition_result_tv:
			
			SearchConditionResultFragment scrf = new SearchConditionResultFragment() ;
			String[] s = getPriceDuration() ;
			String min = s[0] ;
			String max = s[1] ;
			// min can only be "100+" when max is too, so min is checked only in this branch.
			if(max.equals("100+")){
				if(!min.equals("100+")){
					scrf.setCondition(Integer.parseInt(min), 101, sid, cid, 1) ;
					// setCondition must run before show, because the result fragment reads these
					// fields when it builds its pages.
					SingleManager.show(scrf, getActivity()) ;
				}else{
					scrf.setCondition(101, 101, sid, cid, 1) ;
					SingleManager.show(scrf, getActivity()) ;
				}
				
			}else{
				scrf.setCondition(Integer.parseInt(min), Integer.parseInt(max), sid, cid, 1) ;
				SingleManager.show(scrf, getActivity()) ;
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Both requests start once the host activity exists; their callbacks fill jibieList and
	 * guobieList, which stay null if a request fails.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDataJibieFromNet();
		getDataGuobieFromNet();
	}

	private void getDataJibieFromNet() {
		CarRequestParams rp = new CarRequestParams();
		Client.post("http://api.example/v1/cars/style", rp, new NetCallBack() {

			@Override
			public void onSuccess(BaseResultEntity result) {
				StyleListEntity list = (StyleListEntity) result;
				jibieList = list.getList();
				// Also saves the fetched category list under the key "jibie".
				SharedPreferencesUtils.saveObject("jibie", jibieList);
			}

			@Override
			public void onError(String errorResult) {

			}
		}, StyleListEntity.class);
	}

	private void getDataGuobieFromNet() {
		CarRequestParams rp = new CarRequestParams();
		Client.post("http://api.example/v1/cars/country", rp, new NetCallBack() {

			@Override
			public void onSuccess(BaseResultEntity result) {
				final CountryListEntity list = (CountryListEntity) result;
				guobieList = list.getList();
				// One chip per country, tagged with its list index so the shared click handler can
				// look up the cid.
				for (int i = 0; i < guobieList.size(); i++) {
					View view = View.inflate(activity, R.layout.item_guobie_text, null);
					TextView tv = (TextView) view.findViewById(R.id.textview);
					tv.setText(guobieList.get(i).getTitle() + "") ;
					tv.setTag(i);
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							for (int i = 0; i < guobieContainer.getChildCount(); i++) {
								((ViewGroup) guobieContainer.getChildAt(i)).getChildAt(0).setBackgroundColor(getResources().getColor(R.color.text_gray));
							}
							// v.getTag() holds the index set when the chip was built, so cid comes
							// from the matching guobieList entry.
							cid = guobieList.get((Integer) v.getTag()).getCid();
							((TextView) v).setBackgroundColor(getResources().getColor(R.color.red));
						}
					});
					guobieContainer.addView(view);
				}
			}

			@Override
			public void onError(String errorResult) {
			}
		}, CountryListEntity.class);

	}

	/**
	 * Builds the price label; "5" is treated as the slider's lowest bound and "100+" as its open
	 * top. Both ends give 不限, and only the top open with s "5", b "30" gives 小于30万. s "10", b
	 * "100+" gives 大于10万, and s "10", b "30" gives 10万-30万.
	 */
	private String getDurationText(String s, String b) {

		if (s.equals("5") && b.equals("100+")) {
			return "不限";
		} else if (s.equals("5") && !b.equals("100+")) {
			return "小于" + b + "万";
		} else if (!s.equals("5") && b.equals("100+")) {
			return "大于" + s + "万";
		} else if (!s.equals("5") && !b.equals("100+")) {
			return s + "万-" + b + "万";
		}
		return "";
	}

}
