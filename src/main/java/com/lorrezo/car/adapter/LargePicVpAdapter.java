/*
 * Pages through a list of image addresses at full size, with the same optional title under every
 * page. instantiateItem inflates a page, loads its image through ImageTool and adds it to the
 * container, destroyItem removes it, and the page view itself is the key the pager matches.
 * refresh swaps in a new list and notifies the pager.
 */
package com.lorrezo.car.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.tool.ImageTool;
import com.lorrezo.car.tool.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class LargePicVpAdapter extends PagerAdapter{
	private Context context;
	private List<String> picList;
	private String title;
	
	public LargePicVpAdapter(Context context, List<String> picList, String title) {
		this.context = context;
		this.picList = picList;
		this.title = title;
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero pages, so instantiateItem is never asked to index it.
		return picList==null||picList.size()==0?0:picList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View v = LayoutInflater.from(context).inflate(R.layout.fragment_large_image_item, null);
		ImageView iv = (ImageView)v.findViewById(R.id.large_image_iv);
		TextView tv = (TextView)v.findViewById(R.id.large_image_tv);
		DisplayImageOptions options = ImageTool.getImageOption(0, 0, true, true, 0);
		ImageTool.loadImage(options, picList.get(position),iv);
		// The caption is shown only when Tool.isEmptyStr rejects the title; otherwise the text
		// view is hidden.
		if(!Tool.isEmptyStr(title))
			tv.setText(title+"");
		else
			tv.setVisibility(View.GONE);
		
		// The same view is added and returned, which is what lets isViewFromObject match by
		// identity.
		container.addView(v);
		return v;
	}
	
	public void refresh(List<String> picList)
	{
		this.picList = picList;
		notifyDataSetChanged();
	}

}
