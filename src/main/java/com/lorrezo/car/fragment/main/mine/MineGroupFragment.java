/*
 * Shows a group-purchase screen whose list comes from six fixed in-memory Bean entries rather than
 * a request. doMain fills the data first, then finds the views and binds each row through
 * CommonAdapter, while setTitleName supplies the title.
 */
package com.lorrezo.car.fragment.main.mine;

import android.view.View;
import android.widget.LinearLayout;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.Bean;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.weight.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class MineGroupFragment extends BaseSingleDialogFragment{
	private List<Bean> mDatas = new ArrayList<Bean>();
	private LinearLayout ll;
	private XListView lv;

	@Override
	protected int getRootViewRes() {
		return R.layout.fragment_mine_group;
	}

	@Override
	protected void doMain() {
		initDatas();
		ll = (LinearLayout) findView(R.id.group_none_ll);
		lv = (XListView) findView(R.id.mine_group_lv);
		// The placeholder replaces the list when there is no data; this check runs after initDatas
		// has filled mDatas.
		if(mDatas.size() <= 0){
			lv.setVisibility(View.GONE);
			ll.setVisibility(View.VISIBLE);
		}
		
		lv.setAdapter(new CommonAdapter<Bean>(getActivity(), mDatas, R.layout.fragment_consult_new_item0) {

			@Override
			public void convert(ViewHolder helper, Bean item) {
				// Every row loads the same image URL whatever the item, shows the item's time and
				// phone fields, and hides the comment and special views.
				helper.setImageByUrl(R.id.consult_new_item0_iv,
						"https://www.baidu.com/img/bd_logo1.png");
				helper.setText(R.id.consult_new_item0_name_tv, item.getTime());
				helper.setText(R.id.consult_new_item0_in_tv, item.getPhone());
				
				helper.getView(R.id.consult_new_item0_comment_tv).setVisibility(View.GONE);
				helper.getView(R.id.consult_new_item0_special_tv).setVisibility(View.GONE);
				
			}
		});
		
		findView(R.id.mine_group_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	/**
	 * Entries are appended, not replaced, and the last two repeat the first two.
	 */
	private void initDatas() {
		Bean bean = new Bean("比卡丘一个", "周三早上捡到比卡丘一个，在食堂一楼", "10086", "20130240122");
		mDatas.add(bean);
		Bean bean1 = new Bean("汉子一火车", "周三早上捡到xxxxxxxxxx，在xxx", "10086", "20130240122");
		mDatas.add(bean1);
		Bean bean2 = new Bean("美女一只", "周三早上捡到妹子一只，在食堂二楼", "10086", "20130240122");
		mDatas.add(bean2);
		Bean bean3 = new Bean("美女一捆", "周三早上捡到妹子一捆，在食堂三楼", "10086", "20130240122");
		mDatas.add(bean3);
		Bean bean4 = new Bean("比卡丘一个", "周三早上捡到比卡丘一个，在食堂一楼", "10086", "20130240122");
		mDatas.add(bean4);
		Bean bean5 = new Bean("汉子一火车", "周三早上捡到xxxxxxxxxx，在xxx", "10086", "20130240122");
		mDatas.add(bean5);
	}

	@Override
	protected String setTitleName() {
		return "我的团购";
	}
}
