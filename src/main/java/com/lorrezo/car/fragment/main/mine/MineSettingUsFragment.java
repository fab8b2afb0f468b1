/*
 * Supplies layout fragment_mine_us and the title "关于我们" to the base dialog fragment; doMain adds
 * nothing.
 */
package com.lorrezo.car.fragment.main.mine;

import com.lorrezo.car.R;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;

/**
 * 关于我们
 *
 */
public class MineSettingUsFragment extends BaseSingleDialogFragment {

	@Override
	protected int getRootViewRes() {
		return R.layout.fragment_mine_us;
	}

	@Override
	protected void doMain() {
		
	}

	@Override
	protected String setTitleName() {
		return "关于我们";
	}

	
}
