/*
 * Shows the account binding layout under the title "个人设置"; doMain is empty, so the screen has no
 * behaviour beyond its layout.
 */
package com.lorrezo.car.fragment.main.mine;

import com.lorrezo.car.R;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;

/**
 * Describe: 绑定账户
 */
public class MineSettingAccountBindFragment extends BaseSingleDialogFragment {
	@Override
	protected int getRootViewRes() {
		return R.layout.fragment_mine_account_bind;
	}

	@Override
	protected void doMain() {

	}

	@Override
	protected String setTitleName() {
		return "个人设置";
	}
}
