/*
 * Static page shown as a single dialog fragment from the registration form's xieyi_ll row; it only
 * inflates its layout and sets its title, and doMain does no setup.
 */
package com.lorrezo.car.fragment.main.mine;

import com.lorrezo.car.R;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;

public class MineLoginRegXieyiFragment extends BaseSingleDialogFragment {
   
    @Override
    protected int getRootViewRes() {
        return R.layout.fragment_mine_login_reg_xieyi;
    }

    @Override
    protected void doMain() {
      
    }

    @Override
    protected String setTitleName() {
        return "用户服务协议";
    }
    
}
