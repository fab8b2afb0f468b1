/*
 * Shows a car's praise report as ten labelled text sections filled from one network response.
 * doMain looks up the views and puts the container into its loading state. doMain2 posts the id
 * held in cid. On success setData writes every section and switches the holder to the scroll view;
 * on error the holder shows its error layout, whose error_tv click reloads. setCid has to be
 * called before doMain2 runs, because the request body is built from cid at that moment.
 */
package com.lorrezo.car.fragment.main.praise;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.PraiseReportEntity;
import com.lorrezo.car.entity.request.ReportEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.LittleTool;
import com.lorrezo.car.tool.Tool;

public class PraiseReportFragment extends BaseSingleDialogFragment{

	/**
	 * Switches the container between the loading, empty, error and data layouts; the network
	 * callbacks and setData all drive this one holder.
	 */
	private ViewChangeAbleHolder changeHolder = new ViewChangeAbleHolder();
	
	/**
	 * Car id sent to the server as ReportEntity; it stays 0 if setCid is never called.
	 */
	private int cid;
	
	@Override
	protected int getRootViewRes() {
		return R.layout.fragment_main_praise_report;
	}
	private TextView youdianTv;
	private TextView quedianTv;
	private TextView kongjianTv;
	private TextView dongliTv;
	private TextView waiguanTv;
	private TextView neishiTv;
	private TextView caokongTv;
	private TextView youhaoTv;
	private TextView anquanTv;
	private TextView shouhouTv;
	private ScrollView data;
	@Override
	protected void doMain() {
		//初始化组件
		youdianTv = (TextView) findView(R.id.praise_report_youdian_tv);
		quedianTv = (TextView) findView(R.id.praise_report_quedian_tv);
		kongjianTv = (TextView) findView(R.id.praise_report_kongjian_tv);
		dongliTv = (TextView) findView(R.id.praise_report_dongli_tv);
		waiguanTv = (TextView) findView(R.id.praise_report_waiguan_tv);
		neishiTv = (TextView) findView(R.id.praise_report_neishi_tv);
		caokongTv = (TextView) findView(R.id.praise_report_caokong_tv);
		youhaoTv = (TextView) findView(R.id.praise_report_youhao_tv);
		anquanTv = (TextView) findView(R.id.praise_report_anquan_tv);
		shouhouTv = (TextView) findView(R.id.praise_report_shouhou_tv);
		data = (ScrollView) findView(R.id.data);
		dealViewChange();
	}
	
	
	/**
	 * 处理加载转换的
	 */
	private void dealViewChange() {
		// Loading, empty and error layouts are shown inside R.id.container; the data view passed
		// later to showDataView is the ScrollView found in doMain.
		changeHolder.init(getActivity(), findView(R.id.container),
				R.layout.common_layout_loading, R.layout.common_layout_empty,
				R.layout.common_layout_error);
		changeHolder.setOnViewChangeListener(new ViewChangeAbleHolder.SimpleOnViewChangeListener() {
			@Override
			public void onErrorShow(View errorView) {
				// Retry reshows loading and repeats the same request with the current cid, so
				// every later error can be retried again from the same error view.
				errorView.findViewById(R.id.error_tv).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						changeHolder.showLoadingView();
						getDataFromNet();
					}
				});
			}
		});
		//loading显示
		changeHolder.showLoadingView();
	}
	@Override
	protected void doMain2() {
		super.doMain2();
		//获取数据
		getDataFromNet();
	}
	@Override
	protected String setTitleName() {
		return "口碑报告";
	}
	
	private void getDataFromNet() {
		CarRequestParams params = new CarRequestParams();
		// The request body is the JSON form of ReportEntity(cid), sent under the single key data.
		params.put("data", JsonUtils.toJson(new ReportEntity(cid)));
		
		Client.post("http://app-server.example/v1/praises/praisereport", params, new NetCallBack() {
			@Override
			public void onSuccess(BaseResultEntity result) {
				// The cast relies on PraiseReportEntity.class being passed as the last argument to
				// Client.post.
				PraiseReportEntity entity = (PraiseReportEntity) result;
				// The empty view is chosen only when all ten fields are empty; one non-empty field
				// is enough to skip it.
				if(Tool.isEmptyStr(entity.getAnquan())
						&&Tool.isEmptyStr(entity.getCaokong())
						&&Tool.isEmptyStr(entity.getDongli())
						&&Tool.isEmptyStr(entity.getKongjian())
						&&Tool.isEmptyStr(entity.getNeishi())
						&&Tool.isEmptyStr(entity.getQuedian())
						&&Tool.isEmptyStr(entity.getShouhou())
						&&Tool.isEmptyStr(entity.getWaiguan())
						&&Tool.isEmptyStr(entity.getYoudian())
						&&Tool.isEmptyStr(entity.getYouhao())){
					changeHolder.showEmptyView();
				}
				setData(entity);
			}
			
			@Override
			public void onError(String errorResult) {
				changeHolder.showErrorView();
			}
		}, PraiseReportEntity.class);
	}
	
	/**
	 * Each line is the bracketed label followed by three spaces and the field text; an empty field
	 * gives the label plus three spaces only, e.g. an empty getDongli() yields 【动力】 followed by "
	 * ". Only the first two sections get their own colours; the other eight pass #000000.
	 */
	private void setData(PraiseReportEntity entity) {
		changeHolder.showDataView(data);
		
		LittleTool.setMyText("【优点】", Tool.isEmptyStr(entity.getYoudian())?"   ":"   "+entity.getYoudian(), "#bc111a", youdianTv);
		LittleTool.setMyText("【缺点】", Tool.isEmptyStr(entity.getQuedian())?"   ":"   "+entity.getQuedian(), "#607EBE", quedianTv);
		LittleTool.setMyText("【空间】", Tool.isEmptyStr(entity.getKongjian())?"   ":"   "+entity.getKongjian(), "#000000", kongjianTv);
		LittleTool.setMyText("【动力】", Tool.isEmptyStr(entity.getDongli())?"   ":"   "+entity.getDongli(), "#000000", dongliTv);
		LittleTool.setMyText("【外观】", Tool.isEmptyStr(entity.getWaiguan())?"   ":"   "+entity.getWaiguan(), "#000000", waiguanTv);
		LittleTool.setMyText("【内饰】", Tool.isEmptyStr(entity.getNeishi())?"   ":"   "+entity.getNeishi(), "#000000", neishiTv);
		LittleTool.setMyText("【操控】", Tool.isEmptyStr(entity.getCaokong())?"   ":"   "+entity.getCaokong(), "#000000", caokongTv);
		LittleTool.setMyText("【油耗】", Tool.isEmptyStr(entity.getYouhao())?"   ":"   "+entity.getYouhao(), "#000000", youhaoTv);
		LittleTool.setMyText("【安全】", Tool.isEmptyStr(entity.getAnquan())?"   ":"   "+entity.getAnquan(), "#000000", anquanTv);
		LittleTool.setMyText("【售后】", Tool.isEmptyStr(entity.getShouhou())?"   ":"   "+entity.getShouhou(), "#000000", shouhouTv);
	}
	
	public void setCid(int cid) {
		this.cid = cid;
	}
}
