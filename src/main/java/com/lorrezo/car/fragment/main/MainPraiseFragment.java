/*
 * Shows the praise tab as horizontally paged channels, with a title strip kept in step with a
 * ViewPager plus search and publish buttons. Channel titles come from a preferences cache stamped
 * with its save time, or from a server request when that cache is empty or older than 30 minutes.
 * Both paths end in setChannelData, which builds one PraiseFragment per title and attaches the
 * pager adapter. A ViewChangeAbleHolder switches the container between loading, data and error
 * layouts, and the error view's retry runs the title lookup again.
 */
package com.lorrezo.car.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.SlideBarEntity;
import com.lorrezo.car.entity.StyleListEntity;
import com.lorrezo.car.entity.StyleResultEntity;
import com.lorrezo.car.fragment.base.BaseSingleFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.base.ViewChangeAbleHolder;
import com.lorrezo.car.fragment.main.consult.ConsultSearchFragment;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.fragment.main.mine.MinePraisePushFragment;
import com.lorrezo.car.fragment.main.praise.PraiseFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.tool.UMengUtils;
import com.lorrezo.car.weight.HViewPagerTitle;

import java.util.ArrayList;
import java.util.List;

public class MainPraiseFragment extends BaseSingleFragment
{

	/**
	 * Switches between loading, data and error layouts; it is set up in dealViewChange before any
	 * data arrives.
	 */
	private ViewChangeAbleHolder	change          = new ViewChangeAbleHolder();
	/**
	 * Holds one page fragment per titleList entry, in the same order, so index i in the pager, the
	 * title strip and this list all refer to the same channel.
	 */
	private List<PraiseFragment>	praiseList      = new ArrayList<PraiseFragment>();
	private ViewPager				vp;
	private LinearLayout			dataLl;
	private HViewPagerTitle			vpTitle;
	private ArrayList<SlideBarEntity>	titleList	= new ArrayList<SlideBarEntity>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// Inflating with no parent leaves the root without layout params, which onActivityCreated
		// then supplies.
		View view = inflater.inflate(R.layout.fragment_main_praise, null);

		view.findViewById(R.id.main_praise_search_iv).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ConsultSearchFragment f = new ConsultSearchFragment();
				SingleManager.show(f, getActivity());
			}
		});

		dataLl = (LinearLayout) view.findViewById(R.id.main_praise_ll);
		vp = (ViewPager) view.findViewById(R.id.main_praise_vp);
		vpTitle = (HViewPagerTitle) view.findViewById(R.id.main_praise_vptitle);

		view.findViewById(R.id.main_praise_push_tv).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String uid = SharedPreferencesUtils.getString("uid");
				String token = SharedPreferencesUtils.getString("token");
				// Without a stored uid and token, shows a login screen tagged with code 2 and
				// returns, so the publish screen opens only when both are present.
				if(Tool.isEmptyStr(uid) || Tool.isEmptyStr(token)) {
					MineLoginLogFragment logFrag=new MineLoginLogFragment();
					logFrag.setWhichFragment(2);
					SingleManager.show(logFrag, getActivity());
					
					return;
				}
				MinePraisePushFragment pushFragment=new MinePraisePushFragment();
				SingleManager.show(pushFragment, getActivity());
			}
		});

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
				vpTitle.setItemSelection(position);
				// Highlights the selected page's title and tells that page's fragment to start
				// loading; the position must be a valid index into praiseList.
				praiseList.get(position).startLoad(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});

		vpTitle.setOnTitleClickListener(new HViewPagerTitle.OnItemClickListener()
		{

			@Override
			public void onClick(int position)
			{
				// Jumps without animation; when the page actually changes, onPageSelected above
				// updates the highlight and starts loading.
				vp.setCurrentItem(position, false);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The root has no layout params when inflated without a parent, so they are created if
		// missing and forced to MATCH_PARENT in both directions.
		ViewGroup.LayoutParams lp = getView().getLayoutParams();
		if(null == lp)
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getView().setLayoutParams(lp);

		// dealViewChange needs getView(), so it runs here once the view exists, putting up the
		// loading layout before getData starts.
		dealViewChange();
		getData();
	}

	private void getData()
	{
		long nowTime = System.currentTimeMillis();

		@SuppressWarnings("unchecked")
		List<SlideBarEntity> tList = (List<SlideBarEntity>) SharedPreferencesUtils.getObject("main_praise_title", SlideBarEntity.class);
		String lTime = SharedPreferencesUtils.getString("main_praise_title_time");

		if(Tool.isEmptyList(tList) || Tool.isEmptyStr(lTime)) {
			getChannelData();
		}
		else {
			if(!Tool.isEmptyList(tList) && !Tool.isEmptyStr(lTime)) {
				// lTime is the millisecond timestamp saved by getChannelData; a non-numeric stored
				// value would throw here.
				long lastTime = Long.parseLong(lTime);

				// Age is in whole minutes by integer division, so 30 min 59 s gives 30 and still
				// uses the cache, while 31 minutes or more triggers a refetch.
				long time = ((nowTime - lastTime) / 1000 / 60);

				// Cached titles are reloaded after 30 minutes
				if(time > 30L) {
					getChannelData();
				}
				else {
					titleList = (ArrayList<SlideBarEntity>) tList;
					setChannelData();
				}
			}
		}
	}

	private void setChannelData()
	{
		// With no titles no pages are built; the adapter then reports whatever praiseList holds,
		// empty on first load, and the data layout is still shown.
		if(!Tool.isEmptyList(titleList)) {
			vpTitle.setTitles(titleList).init();
			initFragment();
		}
		FragmentManager fm = getChildFragmentManager();
		FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(fm)
		{

			@Override
			public int getCount()
			{
				return praiseList.size();
			}

			@Override
			public Fragment getItem(int position)
			{
				return praiseList.get(position);
			}
		};
		// The offscreen limit equals the page count, so every channel page stays alive once
		// created.
		vp.setOffscreenPageLimit(praiseList.size());
		vp.setAdapter(pagerAdapter);

		change.showDataView(dataLl);
	}

	private void getChannelData()
	{
		CarRequestParams rp = new CarRequestParams();
		// Posts with no parameters; the response lists channels, each with a sid and a title.
		Client.post("http://api.example/v1/cars/style", rp, new NetCallBack()
		{
			@Override
			public void onSuccess(BaseResultEntity result)
			{
				StyleListEntity list=(StyleListEntity) result;
				if(!Tool.isEmptyList(list.getList())){
					List<StyleResultEntity> tList=list.getList();
					titleList.clear();
					for(int i=0;i<tList.size();i++){
						titleList.add(new SlideBarEntity(tList.get(i).getSid(), tList.get(i).getTitle()));
					}
					vpTitle.setTitles(titleList).init();
					
					// Titles and the current time are cached before the detachment check, so a
					// response that arrives after the fragment has gone still refreshes the cache
					// for the next visit.
					SharedPreferencesUtils.saveObject("main_praise_title", titleList);
					SharedPreferencesUtils.saveString("main_praise_title_time", System.currentTimeMillis() + "");
					// If the fragment is detached, stop before setChannelData, which needs the
					// child fragment manager and the views.
					if(getActivity() == null) {
						return;
					}
					setChannelData();
				}
				else {
					// An empty channel list is treated as a failure and shows the error layout.
					change.showErrorView();
				}
				
			}

			@Override
			public void onError(String errorResult)
			{
				OutTool.toast(errorResult);
				change.showErrorView();
			}
		}, StyleListEntity.class);
	}

	private void initFragment()
	{
		praiseList.clear();
		int count = titleList.size();
		for(int i = 0; i < count; i++) {
			PraiseFragment fragment = new PraiseFragment();
			// Each page learns its index and the channel id of the title at the same index.
			fragment.setmPosition(i);
			fragment.setWhichFragment(titleList.get(i).getChannel_id());
			
			praiseList.add(fragment);
		}
	}

	/**
	 * 切换布局
	 */
	private void dealViewChange()
	{
		change.init(getActivity(), getView().findViewById(R.id.container), R.layout.common_layout_loading, 0, R.layout.common_layout_error);
		change.setOnViewChangeListener(new ViewChangeAbleHolder.SimpleOnViewChangeListener()
		{
			@Override
			public void onErrorShow(View errorView)
			{
				// The retry handler is attached each time the error layout appears; it shows
				// loading and reruns getData, which may serve the cache or refetch.
				errorView.findViewById(R.id.error_tv).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						change.showLoadingView();
						getData();
					}
				});
			}
		});
		change.showLoadingView();
	}

	@Override
	public void onResume()
	{
		UMengUtils.onPageStart(MainPraiseFragment.class.getSimpleName());
		UMengUtils.onResume(getActivity());
		super.onResume();
	}

	@Override
	public void onPause()
	{
		UMengUtils.onPageEnd(MainPraiseFragment.class.getSimpleName());
		UMengUtils.onPause(getActivity());
		super.onPause();
	}

}
