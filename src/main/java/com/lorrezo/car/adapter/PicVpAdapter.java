package com.lorrezo.car.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.PicEntity;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.main.consult.ConsultNewDetailActivity;
import com.lorrezo.car.fragment.main.consult.ConsultNewSpecialFragment;
import com.lorrezo.car.tool.ImageTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Shows a looping carousel of PicEntity sliders: the count is Integer.MAX_VALUE and every pager
 * position is reduced modulo the list size to pick an entry. Each page loads the entry's thumbnail
 * and, on click, routes by slider_type: 0 shows a ConsultNewSpecialFragment through SingleManager
 * with the title and target id, 1 starts ConsultNewDetailActivity with id, title and thumbnail
 * extras, and any other type does nothing. refresh replaces the list in place.
 */
public class PicVpAdapter extends PagerAdapter {
	private Activity activity;
	private List<PicEntity> picList;
	private boolean isClick = false;

	public PicVpAdapter(Activity activity, List<PicEntity> picList) {
		this.activity = activity;
		this.picList = picList;
	}

	@Override
	public int getCount() {
		// The huge count lets the pager scroll in both directions for a long time; picList must be
		// non-null and non-empty because its size is the modulus, for example position 7 with 3
		// entries shows entry 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	private int p;
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		p = position;
		View v = LayoutInflater.from(activity).inflate(R.layout.fragment_consult_new_vp, null);
		final ImageView iv = (ImageView)v.findViewById(R.id.consult_ivp_iv);
		DisplayImageOptions options = ImageTool.getImageOption(0, 0, true, true, 0);
		ImageTool.loadImage(options, picList.get(position % picList.size()).getSlider_thumb(),iv);
		// The raw pager position travels in the tag, and the click reduces it against the list
		// current at click time, so after refresh it indexes the new list.
		iv.setTag(position);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = (Integer) iv.getTag();
				if(picList.get(position % picList.size()).getSlider_type() == 0){
					ConsultNewSpecialFragment specialFragment = new ConsultNewSpecialFragment();
					specialFragment.setTitle(picList.get(position % picList.size()).getSlider_title());
					specialFragment.setSubjectId(picList.get(position % picList.size()).getTarget_id());
					// activity must be a FragmentActivity for this cast and the one below.
					SingleManager.show(specialFragment, (FragmentActivity)activity);
				}else if(picList.get(position % picList.size()).getSlider_type() == 1){
					// Extras carry the target id, title and thumbnail under the news_detail_*
					// keys.
					Intent i = new Intent((FragmentActivity)activity,ConsultNewDetailActivity.class);
					i.putExtra("news_detail_id", picList.get(position % picList.size()).getTarget_id());
					i.putExtra("news_detail_title", picList.get(position % picList.size()).getSlider_title());
					i.putExtra("news_detail_pic", picList.get(position % picList.size()).getSlider_thumb());
					activity.startActivity(i);
				}
			}
		});
		container.addView(v);
		return v;
	}
	
	public void refresh(List<PicEntity> picList)
	{
		this.picList = picList;
		notifyDataSetChanged();
	}
	
	private Point downP;

}
