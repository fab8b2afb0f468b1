/*
 * A dialog fragment that only supplies the fragment_search_cartype_count layout and does nothing
 * in its doMain step.
 */
package com.lorrezo.car.fragment.main.search.cartype;

import com.lorrezo.car.R;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;

public class SearchCarTypeCountFragment extends BaseSingleDialogFragment {

	@Override
	protected int getRootViewRes() {
		return R.layout.fragment_search_cartype_count;
	}

	@Override
	protected void doMain() {
		
	}

}
