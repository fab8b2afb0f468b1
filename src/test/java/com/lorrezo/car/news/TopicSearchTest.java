/*
 * Drives the news tab under Robolectric: it opens special topics and pages through their article
 * lists, searches car series by chip, by typed word and from history, and shows an article's
 * images full screen and saves one. Each test starts from Tab.open() and reaches screens by
 * clicking views. Replies arrive asynchronously, so the tests wait on row counts, child counts or
 * toasts before asserting. The after-hook drains outstanding requests so that no reply reaches the
 * next test.
 */
package com.lorrezo.car.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrezo.car.R;
import com.lorrezo.car.Wait;
import com.lorrezo.car.activity.MainActivity;
import com.lorrezo.car.fragment.main.FragmentLargeImage;
import com.lorrezo.car.fragment.main.MainConsultFragment;
import com.lorrezo.car.fragment.main.consult.ConsultNewDetailActivity;
import com.lorrezo.car.fragment.main.consult.ConsultNewSpecialFragment;
import com.lorrezo.car.fragment.main.consult.ConsultSearchFragment;
import com.lorrezo.car.fragment.main.search.carline.SearchCarlineFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

/** From the news tab: a special topic's articles, the series search, and an article's images full screen. */
@RunWith(RobolectricTestRunner.class)
public class TopicSearchTest {

	/** A reply still on its way is handled in this test, not in the next one's screens and settings. */
	@After
	public void repliesLanded() throws Exception {
		Wait.requestsDone();
	}

	@Test
	public void topicRowListsItsArticlesPageByPageAndTheBadgeOpensItToo() throws Exception {
		MainActivity a = Tab.open();
		ListView lv = Tab.channel(0);
		Tab.tap(lv, 0); // news 1, a topic
		ConsultNewSpecialFragment topic = Tab.shown(a, ConsultNewSpecialFragment.class);
		assertEquals("专题：2016北京车展新车大盘点", Tab.text(topic.getView(), R.id.special_title));
		ListView articles = (ListView) topic.findView(R.id.consult_new_special_lv);
		Tab.rows(articles, 5);
		// Comment counts must render as digits followed by 评论, for example 12评论.
		assertTrue(Tab.text(Tab.row(articles, 0), R.id.consult_new_item0_comment_tv).matches("\\d+评论"));
		// The last adapter position gives the list's footer. This reference is reused below, so
		// the later clicks and the visibility check after the refresh all act on the same footer.
		View footer = articles.getAdapter().getView(articles.getAdapter().getCount() - 1, null, articles);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		// The second page adds a single row, taking the list from 5 to 6, so the next footer click
		// finds no further page and only toasts.
		Tab.rows(articles, 6);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
		String last = Tab.text(Tab.row(articles, 5), R.id.consult_new_item0_name_tv);
		// Tapping a row starts the detail activity, and its title extra must equal the row's name
		// text.
		Tab.tap(articles, 5);
		assertEquals(last, shadowOf(a).getNextStartedActivity().getStringExtra("news_detail_title"));
		Tab.pull(articles); // page 1 again, with a page after it
		Wait.until(() -> Tab.count(articles) == 5);
		// After the refresh the footer is visible again, so paging restarts and the next click
		// again ends at six rows.
		assertEquals(View.VISIBLE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		Tab.rows(articles, 6);
		topic.dismiss();

		Tab.row(lv, 1).findViewById(R.id.consult_new_item0_special_tv).performClick(); // the 专题 badge of news 2
		ConsultNewSpecialFragment second = Tab.shown(a, ConsultNewSpecialFragment.class);
		assertEquals("专题：十万元家用车怎么选", Tab.text(second.getView(), R.id.special_title));
		ListView others = (ListView) second.findView(R.id.consult_new_special_lv);
		Tab.rows(others, 4);
		assertTrue(Tab.text(Tab.row(others, 0), R.id.consult_new_item0_name_tv).startsWith("十万元选车"));
	}

	@Test
	public void seriesSearchByChipTypedWordAndHistory() throws Exception {
		MainActivity a = Tab.open();
		MainConsultFragment.instance.getView().findViewById(R.id.tv_consult_search).performClick();
		ConsultSearchFragment s = Tab.shown(a, ConsultSearchFragment.class);
		ViewGroup chips = s.findView(R.id.consult_search_ll);
		// The six chips arrive with a reply, so the test waits for all of them before tapping the
		// first.
		Wait.until(() -> chips.getChildCount() == 6);
		assertEquals(View.VISIBLE, s.findView(R.id.search_ll).getVisibility());
		ListView results = s.findView(R.id.consult_search_lv), history = s.findView(R.id.search_history_lv);

		chips.getChildAt(0).findViewById(R.id.textview).performClick(); // 朗逸
		Tab.rows(results, 1);
		assertEquals(View.VISIBLE, results.getVisibility());
		// A chip search shows the results list and hides consult_search_ohter_ll.
		assertEquals(View.GONE, s.findView(R.id.consult_search_ohter_ll).getVisibility());
		assertEquals("朗逸", Tab.text(Tab.row(results, 0), R.id.search_tv));

		s.findView(R.id.clear_imageview).performClick();
		assertEquals(View.VISIBLE, s.findView(R.id.consult_search_ohter_ll).getVisibility());
		EditText et = s.findView(R.id.consult_search_et);
		et.setText("哈弗");
		// Sends the keyboard's search action to the field, which runs the search for the typed
		// word.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// History now holds the chip word and the typed word, two entries, with the newest at
		// index 0.
		Wait.until(() -> Tab.count(history) == 2);
		assertEquals("newest first", "哈弗", Tab.text(Tab.row(history, 0), R.id.search_tv));
		assertEquals("朗逸", Tab.text(Tab.row(history, 1), R.id.search_tv));

		et.setText("没有这种车");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A word with no match only toasts, and history staying at 2 shows that a failed search is
		// not recorded.
		Tab.waitToast("没有匹配的结果");
		assertEquals("no match is not kept", 2, Tab.count(history));

		// Tapping the older entry fills the box and searches it again, which moves 朗逸 to the top
		// of history.
		Tab.tap(history, 1);
		assertEquals("朗逸", et.getText().toString());
		Wait.until(() -> "朗逸".equals(Tab.text(Tab.row(history, 0), R.id.search_tv)));
		Tab.tap(results, 0);
		SearchCarlineFragment series = Tab.shown(a, SearchCarlineFragment.class);
		assertNotNull("the series screen", series);
		// Cancel removes the search screen entirely, so Tab.shown finds none.
		s.findView(R.id.consult_search_cancel_tv).performClick();
		assertNull(Tab.shown(a, ConsultSearchFragment.class));
	}

	@Test
	public void articleImagesFullScreenAndSavedOnce() throws Exception {
		MainActivity a = Tab.open();
		// For id 999 the activity has no article details and so no image list when the page's
		// callback fires, and no large-image screen may open.
		Intent missing = new Intent(a, ConsultNewDetailActivity.class).putExtra("news_detail_id", 999);
		ConsultNewDetailActivity none = Robolectric.buildActivity(ConsultNewDetailActivity.class, missing).setup().get();
		tapImage(none, 0, "http://app.example/v1/img/news_3_p0.png"); // the article's details (and its image list) have not come
		assertNull(Tab.shown(none, FragmentLargeImage.class));

		ConsultNewDetailActivity d = Tab.article(a, 0, 2); // news 3, three images
		tapImage(d, 1, "http://app.example/v1/img/news_3_p1.png");
		// Tapping index 1 opens the pager on its second page, counted from 1 as 2/3.
		FragmentLargeImage large = Tab.shown(d, FragmentLargeImage.class);
		assertEquals("2/3", Tab.text(large.getView(), R.id.large_image_current_item_tv));
		ViewPager vp = large.findView(R.id.large_image_vp);
		assertEquals(1, vp.getCurrentItem());
		// Measuring and laying out the pager at 1080x1600 makes it build its page views, so
		// getChildAt(0) has a caption to read.
		vp.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		vp.layout(0, 0, 1080, 1600);
		String title = d.getIntent().getStringExtra("news_detail_title");
		assertEquals(title, Tab.text(vp.getChildAt(0), R.id.large_image_tv));

		vp.setCurrentItem(2);
		// Idling the main looper runs the page-change callback that rewrites the counter.
		ShadowLooper.idleMainLooper();
		assertEquals("3/3", Tab.text(large.getView(), R.id.large_image_current_item_tv));
		// The saved file name is the article title plus the current index (2 for the third image),
		// under praiseCar/imgcache. Deleting the file first makes the first click a real download.
		File saved = new File(Environment.getExternalStorageDirectory().getPath() + "/praiseCar/imgcache/" + title + "2.jpg");
		saved.delete();
		large.findView(R.id.large_image_down_iv).performClick();
		Tab.waitToast("图片下载完成,图片保存在存储卡/praiseCar/imgcache路径下");
		assertTrue(saved.length() > 0);
		// The second click finds the file already present and only toasts.
		large.findView(R.id.large_image_down_iv).performClick();
		assertEquals("图片已下载过", ShadowToast.getTextOfLatestToast());
	}

	/** What the page's image onclick calls. */
	private static void tapImage(ConsultNewDetailActivity d, int index, String url) throws Exception {
		// Fetches, through the WebView's shadow, the JavaScript interface registered as ncp;
		// callJS takes the image index and its address.
		Object page = shadowOf((WebView) d.findViewById(R.id.consult_new_detail_wv)).getJavascriptInterface("ncp");
		Method tap = page.getClass().getMethod("callJS", int.class, String.class);
		// getMethod returns a public method, but invoke can still fail if the interface class
		// itself is not public; setAccessible avoids that.
		tap.setAccessible(true);
		tap.invoke(page, index, url);
	}
}
