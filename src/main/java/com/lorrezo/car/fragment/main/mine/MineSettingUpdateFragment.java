/*
 * Supplies layout fragment_mine_update and the title "检测更新" to the base dialog fragment; doMain
 * adds nothing.
 */
package com.lorrezo.car.fragment.main.mine;

import com.lorrezo.car.R;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;

/**
 * 检查更新
 *
 */
public class MineSettingUpdateFragment extends BaseSingleDialogFragment {

	@Override
	protected int getRootViewRes() {
		return R.layout.fragment_mine_update;
	}

	@Override
	protected void doMain() {
		
	}

	@Override
	protected String setTitleName() {
		return "检测更新";
	}

}
