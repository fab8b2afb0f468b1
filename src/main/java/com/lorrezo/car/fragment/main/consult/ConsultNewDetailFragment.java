/*
 * Shows one news article in a WebView, with a native comment-count button, a list of related
 * articles, a favorite button, sharing and a comment box around it. doMain reads the article
 * arguments, binds the views, sets up the WebView and requests the article details; doMain2 then
 * reads the stored uid and token and either asks the server whether the article is a favorite or
 * checks the favorite ids saved locally. Script in the loaded page calls back through two bridge
 * objects: one reports the page height so the WebView can be resized to it, the other opens a
 * tapped image in the large-image viewer using the image list from the details response. Favorites
 * collect in a stored list under "collection-news"; when login data exists the list is sent to the
 * server as a comma-joined string and then emptied locally. Posting a comment needs a stored uid
 * and token, otherwise the login screen opens.
 */
package com.lorrezo.car.fragment.main.consult;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.CollectionStatusEntity;
import com.lorrezo.car.entity.RelativeNewsEntity;
import com.lorrezo.car.entity.RelativeNewsListEntity;
import com.lorrezo.car.entity.request.CollectionNewsEntity;
import com.lorrezo.car.entity.request.NewsDetailEntity;
import com.lorrezo.car.entity.request.NewsPushCommentEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.main.FragmentLargeImage;
import com.lorrezo.car.fragment.main.mine.MineLoginLogFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.ImageTool;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.TokenHelper;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.tool.UmengShareUtils;
import com.lorrezo.car.tool.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class ConsultNewDetailFragment extends BaseSingleDialogFragment implements View.OnClickListener {

    private WebView newsWv;//网页显示
    private TextView commentTv;
    private EditText et;//评论内容
    private LinearLayout relativeLl;//相关文章的LinearLayout
    private LinearLayout commentLl;//评论的LinearLayout
    private LinearLayout writeLl;//写评论LinearLayout
    private int newsDetailId;//整篇文章的id
    private String newsDetailTitle;//新闻标题
    /**
     * Details response from getData; stays null until that request succeeds, which is why the
     * image bridge checks it before opening the viewer.
     */
    private RelativeNewsListEntity list;
    private List<View> relativeViewList = new ArrayList<>();
    private ImageView collectionIv;//收藏按钮
    /**
     * Local favorite ids, reloaded from preferences under "collection-news" each time they are
     * needed, and also appended to by getCollectionData's error callback.
     */
    private List<Integer> collectionList;
    private List<String> imgs;
    private ImageView consultDetail_share;//分享按钮
    String uid;
    String token;
    /**
     * Reused buffer for the comma-joined favorite ids; it is emptied at the start of every
     * favorite click so earlier clicks don't leak in.
     */
    private StringBuffer collectionStr = new StringBuffer();
    private String news_detail_thumb;//文章缩略图地址
    /**
     * Page address of the article, used as the share link; it is only set when newsDetailId is not
     * 0.
     */
    private String detailString;

    @Override
    protected int getRootViewRes() {
        return R.layout.fragment_consult_new_detail;
    }

    @Override
    protected void doMain() {
        Bundle arguments = getArguments();
        // The caller must put an int under "news_detail_id"; if the key is missing, the unboxing
        // cast throws.
        newsDetailId = (int) arguments.get("news_detail_id");
        newsDetailTitle = (String) arguments.get("news_detail_title");
        // May be null: the related-article click below passes only id and title, so a detail
        // screen opened that way shares without a thumbnail.
        news_detail_thumb = arguments.getString("news_detail_thumb");
        findView(R.id.consult_detail_push_tv).setOnClickListener(this);
        relativeLl = (LinearLayout) findView(R.id.consult_new_detail_relative_ll);
        commentLl = (LinearLayout) findView(R.id.write_ll);
        writeLl = (LinearLayout) findView(R.id.writes_ll);
        et = (EditText) findView(R.id.consult_new_detail_w_et);
        newsWv = (WebView) findView(R.id.consult_new_detail_wv);
        consultDetail_share= (ImageView) findView(R.id.consultDetail_share);
        // Must run after newsDetailId is read, because initWebView builds the page address from
        // it.
        initWebView();

        commentTv = (TextView) findView(R.id.consult_new_detail_push_tv);
        commentTv.setOnClickListener(this);
        consultDetail_share.setOnClickListener(this);
        findView(R.id.write_comment_ll).setOnClickListener(this);
        findView(R.id.new_detail_cancell_tv).setOnClickListener(this);
        collectionIv = (ImageView) findView(R.id.consult_new_detail_collection_iv);

        // An id of 0 means no article, so neither the details request nor the page load is made.
        if (newsDetailId != 0) {
            getData();
        }
        collectionIv.setOnClickListener(this);

    }

    protected void doMain2() {
        super.doMain2();

        // Login data is read again here, not reused from fields, so a login made on another screen
        // is picked up.
        uid = SharedPreferencesUtils.getString("uid");
        token = SharedPreferencesUtils.getString("token");

        if (!Tool.isEmptyStr(uid) && !Tool.isEmptyStr(token)) {//当已有登陆信息时,请求收藏状态
            // parseInt throws if the stored uid is not numeric; 3 is the same type value the
            // favorite request in onClick sends.
            checkCollection(Integer.parseInt(uid), token, newsDetailId + "", 3);
        } else {
            collectionList = (List<Integer>) SharedPreferencesUtils.getObject("collection-news", Integer.class);
            if (!Tool.isEmptyList(collectionList)) {
                for (int i = 0; i < collectionList.size(); i++) {
                    // Comparing an Integer element with the int id unboxes it, so values are
                    // compared, not references; this path only ever turns the icon red and never
                    // resets it.
                    if (collectionList.get(i) == newsDetailId) {
                        collectionIv.setImageResource(R.drawable.news_collection_red);
                    }
                }
            }
        }

    }

    /**
     * 查询是否收藏
     */
    private void checkCollection(int uid, String token, String id, int type) {
        CarRequestParams rp = new CarRequestParams();
        rp.put("data", JsonUtils.toJson(new CollectionNewsEntity(uid, token, id, type)));
        // The last argument tells Client which entity class to parse into, which is why onSuccess
        // can cast the result to CollectionStatusEntity.
        Client.post("https://api.example/v1/users/get-favorites", rp, new NetCallBack() {

            @Override
            public void onSuccess(BaseResultEntity result) {
                CollectionStatusEntity entity = (CollectionStatusEntity) result;
                OutTool.logE("newsDetail-error" + result.toString());
                // Only a positive answer changes the icon; a false answer leaves whatever icon is
                // already shown.
                if (entity.isFavorites()) {
                    collectionIv.setImageResource(R.drawable.news_collection_red);
                }
            }

            @Override
            public void onError(String errorResult) {
                OutTool.logE("newsDetail-error" + errorResult);
            }
        }, CollectionStatusEntity.class);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        //设置适应屏幕
        newsWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //去掉滚动条
        newsWv.setVerticalScrollBarEnabled(false);
        newsWv.setVerticalScrollbarOverlay(false);
        newsWv.setHorizontalScrollBarEnabled(false);
        newsWv.setHorizontalScrollbarOverlay(false);
        // 支持js
        newsWv.getSettings().setJavaScriptEnabled(true);
        // 添加js交互接口类，并起别名
        newsWv.addJavascriptInterface(new CallInJs(), "ncp");
        // Page script reaches these objects as window.ncp and window.jo, and can only call their
        // @JavascriptInterface methods.
        newsWv.addJavascriptInterface(new HeightGetter(), "jo");

        newsWv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Once the page has loaded, this script hands the document's full scroll height,
                // as a string, to HeightGetter.run, so the WebView can grow to fit the whole
                // article instead of scrolling inside itself.
                newsWv.loadUrl("javascript:window.jo.run(document.documentElement.scrollHeight+'');");
            }

        });
        newsWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        if (newsDetailId != 0) {
            detailString = "http://web.example/v1/news_" + newsDetailId + ".html";
            newsWv.loadUrl(detailString);
        }
        OutTool.logE("http://web.example/v1/news_" + newsDetailId + ".html");
    }

    // js调用原生方法的接口类
    private class CallInJs {
        /**
         * Called by page script with the tapped image's index and address. Bridge calls arrive on
         * a background thread, so the work is posted to the WebView's UI thread.
         */
        @JavascriptInterface
        public void callJS(final int i, final String url) {
            newsWv.post(new Runnable() {
                @Override
                public void run() {
                    // The page can finish loading before the details request returns; taps in that
                    // window are ignored.
                    if (list == null) {//详情还没返回，没有图片列表
                        return;
                    }
                    FragmentLargeImage largeImage = new FragmentLargeImage();
                    largeImage.setImgs(list.getImgs(), url, i, newsDetailTitle);
                    SingleManager.show(largeImage,getActivity());
                }
            });
        }
    }

    //js高度接口类
    private class HeightGetter {

        @JavascriptInterface
        public void run(final String height) {
            newsWv.post(new Runnable() {
                @Override
                public void run() {
                    // Throws NumberFormatException if the page sends anything that is not a plain
                    // integer.
                    int h = Integer.parseInt(height);
                    ViewGroup.LayoutParams lp = newsWv.getLayoutParams();
                    // 按屏幕密度把网页高度换算成像素
                    lp.height = (int) ((h) * Tool.getApplication().getResources().getDisplayMetrics().density);
                    newsWv.setLayoutParams(lp);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consult_new_detail_collection_iv://收藏
                // Marks the article as a favorite. The stored list is reloaded, the id is appended
                // and the whole list is joined with a trailing comma; stored [12, 40] plus id 55
                // gives "12,40,55,".
                collectionList = (List<Integer>) SharedPreferencesUtils.getObject("collection-news", Integer.class);
                if (Tool.isEmptyList(collectionList)) {
                    collectionList = new ArrayList<>();
                }
                collectionList.add(newsDetailId);
                collectionStr.setLength(0);
                for (int i = 0; i < collectionList.size(); i++) {
                    collectionStr.append(String.valueOf(collectionList.get(i)) + ",");
                }
                // Saved first, so without login data the id stays stored locally for doMain2 to
                // find.
                SharedPreferencesUtils.saveObject("collection-news", collectionList);
                uid = SharedPreferencesUtils.getString("uid");
                token = SharedPreferencesUtils.getString("token");
                if (!Tool.isEmptyStr(uid) && !Tool.isEmptyStr(token)) {
                    // The request is asynchronous, so the local list is cleared right after
                    // sending, before any response arrives.
                    getCollectionData(Integer.parseInt(uid), token, collectionStr.toString(), 3);
                    // This empties the same list object that getCollectionData's onError appends
                    // to, so after a null error only this article's id is saved back.
                    collectionList.clear();
                    SharedPreferencesUtils.saveObject("collection-news", collectionList);
                }
                // The icon turns red right away, whatever the request later returns.
                collectionIv.setImageResource(R.drawable.news_collection_red);
                break;
            case R.id.consultDetail_share://分享
                // Shares the title, the page address (null when the id was 0), a fixed label and
                // the thumbnail passed in the arguments.
                new UmengShareUtils(getActivity(),newsDetailTitle,detailString,"汽车口碑",news_detail_thumb);
                Utils.showPositionToast(getActivity(),"fenxiang");
                break;
            // Swaps the comment-count bar for the input bar and opens the keyboard on it; the
            // cancel case reverses both steps.
            case R.id.write_comment_ll:
                commentLl.setVisibility(View.GONE);
                writeLl.setVisibility(View.VISIBLE);
                et.requestFocus();
                Tool.showSoftInput(et);
                break;
            // This is the comment-count text: with login data it opens the comment list for this
            // article, otherwise the login screen.
            case R.id.consult_new_detail_push_tv://评论
                uid = SharedPreferencesUtils.getString("uid");
                token = SharedPreferencesUtils.getString("token");
                if (Tool.isEmptyStr(uid) || Tool.isEmptyStr(token)) {
                    //如果无登陆信息，进入登陆界面
                    MineLoginLogFragment log = new MineLoginLogFragment();
                    log.setWhichFragment(1);
                    SingleManager.show(log,getActivity());
                } else {
                    ConsultNewCommentFragment commentFragment = new ConsultNewCommentFragment();
                    commentFragment.setData(newsDetailId);
                    SingleManager.show(commentFragment,getActivity());
                }
                break;
            case R.id.new_detail_cancell_tv://取消
                commentLl.setVisibility(View.VISIBLE);
                writeLl.setVisibility(View.GONE);
                Tool.hideSoftInput(getView());
                break;
            // Sends the text typed in the input bar.
            case R.id.consult_detail_push_tv://发表评论
                getCommentData();
                break;
        }
    }

    //收藏请求
    private void getCollectionData(int uid, String token, String id, int type) {
        CarRequestParams rp = new CarRequestParams();
        rp.put("data", JsonUtils.toJson(new CollectionNewsEntity(uid, token, id, type)));
        Client.post("https://api.example/v1/users/favorites", rp, new NetCallBack() {

            @Override
            public void onSuccess(BaseResultEntity result) {
                OutTool.logE("newsDetail-error" + result.toString());
                // A response with status "error" and error_code 2 opens the login screen.
                if (result.getReturn_status().equals("error")&&result.getError_code()==2){
                    MineLoginLogFragment fragment=new MineLoginLogFragment();
                    fragment.setWhichFragment(1);
                    SingleManager.show(fragment,getActivity());
                }
            }

            @Override
            public void onError(String errorResult) {
                OutTool.logE("newsDetail-error" + errorResult);
                if (errorResult == null) {//未登录：收藏留在本地，登录后提交
                    // Puts the id back into the local list and saves it, so it can be submitted
                    // later.
                    collectionList.add(newsDetailId);
                    SharedPreferencesUtils.saveObject("collection-news", collectionList);
                    TokenHelper.gotoLogin(getActivity(), null);
                }
            }
        }, BaseResultEntity.class);
    }

    /**
     * 获取数据
     */
    private void getData() {

        CarRequestParams rp = new CarRequestParams();
        rp.put("data", JsonUtils.toJson(new NewsDetailEntity(newsDetailId)));
        // On success, stores the response, shows the comment count and adds one row per related
        // article to relativeLl.
        Client.post("http://api.example/v1/news/view", rp, new NetCallBack() {

            @Override
            public void onSuccess(BaseResultEntity result) {
                list = (RelativeNewsListEntity) result;
                int comments = list.getComments();
                commentTv.setText(comments + "评论");
                //文章展示
                imgs = list.getImgs();
                //相关新闻展示
                for (int i = 0; i < list.getList().size(); i++) {
                    View inflate = View.inflate(getActivity(), R.layout.fragment_consult_new_detail_item, null);
                    inflate.setClickable(true);
                    // The tag holds the row's index into list.getList(), read back in the click
                    // handler to pick the article.
                    inflate.setTag(i);
                    ImageView iv = (ImageView) inflate.findViewById(R.id.consult_new_detail_item_iv);
                    TextView nameTv = (TextView) inflate.findViewById(R.id.consult_new_detail_item_name_tv);
                    TextView inTv = (TextView) inflate.findViewById(R.id.consult_new_detail_item_in_tv);
                    TextView timeTv = (TextView) inflate.findViewById(R.id.consult_new_detail_item_time_tv);

                    DisplayImageOptions options = ImageTool.getImageOption(0, 0, true, true, 0);
                    ImageTool.loadImage(options, list.getList().get(i).getThumb(), iv);
                    nameTv.setText(list.getList().get(i).getTitle());
                    inTv.setText("来源：" + list.getList().get(i).getSource());
                    timeTv.setText(list.getList().get(i).getUpdated_at());
                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Closes the current detail screen, then opens a new one for the
                            // tapped article with its id and title.
                            SingleManager.dismiss(ConsultNewDetailFragment.class);

                            int tag = (int) inflate.getTag();
                            ConsultNewDetailFragment detailFragment = new ConsultNewDetailFragment();
                            Bundle b = new Bundle();
                            b.putInt("news_detail_id", list.getList().get(tag).getId());
                            b.putString("news_detail_title", list.getList().get(tag).getTitle());
                            detailFragment.setArguments(b);
                            SingleManager.show(detailFragment,getActivity());
                        }
                    });
                    relativeViewList.add(inflate);
                    relativeLl.addView(inflate);
                }
            }

            // Failures are ignored: the count text and related list stay as laid out, and image
            // taps stay disabled because list is still null.
            @Override
            public void onError(String errorResult) {

            }
        }, RelativeNewsListEntity.class);
    }

    /**
     * 发表评论
     */
    private void getCommentData() {

        // Login data is re-read on each send, so this path has the same login check as the
        // comment-count button.
        uid = SharedPreferencesUtils.getString("uid");
        token = SharedPreferencesUtils.getString("token");
        if (Tool.isEmptyStr(uid) || Tool.isEmptyStr(token)) {
            //如果无登陆信息，进入登陆界面
            MineLoginLogFragment frag=new MineLoginLogFragment();
            frag.setWhichFragment(1);
            SingleManager.show(frag,getActivity());
        } else {
            CarRequestParams rp = new CarRequestParams();
            // The text is sent exactly as typed, including an empty string; 0 is passed as the
            // last field.
            rp.put("data", JsonUtils.toJson(new NewsPushCommentEntity(Integer.parseInt(uid), token, newsDetailId, et.getText().toString(), 0)));
            Client.post("https://api.example/v1/users/news-comments", rp, new NetCallBack() {

                @Override
                public void onSuccess(BaseResultEntity result) {
                    OutTool.logE(result.toString());
                    if (result.getReturn_status().equals("error")&&result.getError_code()==2){
                        MineLoginLogFragment fragment=new MineLoginLogFragment();
                        fragment.setWhichFragment(1);
                        SingleManager.show(fragment,getActivity());
                    }
                    // The input is reset and the comment bar restored on every onSuccess response,
                    // including one that has just opened the login screen.
                    et.setText("");
                    commentLl.setVisibility(View.VISIBLE);
                    writeLl.setVisibility(View.GONE);
                    Tool.hideSoftInput(getView());
                    OutTool.toast("评论发表成功");
                }

                @Override
                public void onError(String errorResult) {
                    OutTool.logE(errorResult);
                    if (errorResult == null) {//未登录
                        TokenHelper.gotoLogin(getActivity(), null);
                    } else {
                        // Any non-null error text is shown to the user as it is.
                        OutTool.toast(errorResult);
                    }
                }
            }, BaseResultEntity.class);
        }
    }

}
