package com.lorrezo.car.findcar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.Wait;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.tool.SharedPreferencesUtils;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Drives the find-car tab the way a user does: open it, tap rows, wait for the backend replacement's replies. */
final class FindCar {
	private FindCar() {
	}

	/** MainActivity with the find-car tab tapped, nobody logged in, the brand page loaded. */
	static MainActivity open() throws Exception {
		Wait.backend();
		SharedPreferencesUtils.saveString("uid", "");
		SharedPreferencesUtils.saveString("token", "");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.btn_main_search).performClick();
		until(() -> a.findViewById(R.id.search_brand_lv) != null && ((ListView) a.findViewById(R.id.search_brand_lv)).getCount() > 1);
		return a;
	}

	static void until(Callable<Boolean> cond) throws Exception {
		Wait.until(cond);
	}

	/** The screen of class c shown over the activity, once it is there. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T screen(final FragmentActivity a, final Class<T> c) throws Exception {
		until(() -> a.getSupportFragmentManager().findFragmentByTag(c.getName()) != null
				&& a.getSupportFragmentManager().findFragmentByTag(c.getName()).getView() != null);
		return (T) a.getSupportFragmentManager().findFragmentByTag(c.getName());
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps row i of a list (header rows count), as a finger does. */
	static void tap(AdapterView<?> lv, int i) {
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	/** Taps the list's "load more" footer. */
	static void more(ListView lv) {
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.xlistview_footer_content).performClick();
	}

	/** Waits until the list shows at least n rows (headers and footers included). */
	static void rows(final AdapterView<?> lv, final int n) throws Exception {
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= n);
	}
}
