/*
 * Runs a car-series search dialog. It starts by reading the saved query history from shared
 * preferences and showing the newest 10 entries, and it loads hot keywords in the second setup
 * phase. A query can come from the keyboard's search action, a history row or a hot-keyword chip.
 * Each one is written into searchEt, and getDataFromNet then posts whatever the box holds. When
 * the response has results, they replace the history panel, and the query moves to the front of
 * the saved history, which is then reloaded and trimmed into the shown list. Tapping a result
 * opens SearchCarlineFragment for that series.
 */
package com.lorrezo.car.fragment.main.consult;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.CommonAdapter;
import com.lorrezo.car.adapter.ViewHolder;
import com.lorrezo.car.entity.BaseResultEntity;
import com.lorrezo.car.entity.SearchHotKeyListEntity;
import com.lorrezo.car.entity.SearchKeyListEntity;
import com.lorrezo.car.entity.SearchKeyResultEntity;
import com.lorrezo.car.entity.request.SearchKeyEntity;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.fragment.base.SingleManager;
import com.lorrezo.car.fragment.main.search.carline.SearchCarlineFragment;
import com.lorrezo.car.net.CarRequestParams;
import com.lorrezo.car.net.Client;
import com.lorrezo.car.net.NetCallBack;
import com.lorrezo.car.tool.JsonUtils;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SharedPreferencesUtils;
import com.lorrezo.car.tool.Tool;
import com.lorrezo.car.weight.AutoContainerView;

import java.util.ArrayList;
import java.util.List;

public class ConsultSearchFragment extends BaseSingleDialogFragment {
    private EditText searchEt;
    private TextView cancelTv;
    private ListView historyLv, lv;
    private LinearLayout otherLl;
    /**
     * This list backs historyAdapter. It is only changed in place with clear and addAll, so the
     * adapter keeps the same reference and notifyDataSetChanged shows the new rows.
     */
    private List<String> historyList = new ArrayList<String>();
    private CommonAdapter<String> historyAdapter;
    private ImageView clearTv, searchIv;
    /**
     * Holds the full saved history under the key "search_carline", newest entry first.
     */
    private List<String> searchList;
    private LinearLayout searchLl;
    private AutoContainerView searchContainer;


    @Override
    protected int getRootViewRes() {
        return R.layout.fragment_consult_search;
    }

    @Override
    protected void doMain() {
        // When nothing is stored the result is null, so an empty list is used instead. The cast to
        // List<String> is unchecked.
        searchList = (List<String>) SharedPreferencesUtils.getObject("search_carline", String.class);
        if (searchList == null) {
            searchList = new ArrayList<String>();
        }
        searchLl = (LinearLayout) findView(R.id.search_ll);
        lv = (ListView) findView(R.id.consult_search_lv);
        historyLv = (ListView) findView(R.id.search_history_lv);
        cancelTv = (TextView) findView(R.id.consult_search_cancel_tv);
        searchIv = (ImageView) findView(R.id.consult_search_iv);
        searchEt = (EditText) findView(R.id.consult_search_et);
        otherLl = (LinearLayout) findView(R.id.consult_search_ohter_ll);
        clearTv = (ImageView) findView(R.id.clear_imageview);
        searchContainer = (AutoContainerView) findView(R.id.consult_search_ll);

        // Keeps only the first 10 entries. For example, with 14 saved queries, indexes 0 to 9 are
        // shown and the last 4 stay only in searchList.
        if (searchList.size() > 10) {
            List<String> subList = searchList.subList(0, 10);
            historyList.clear();
            historyList.addAll(subList);
        } else {
            historyList.clear();
            historyList.addAll(searchList);
        }

        historyLv.setAdapter(historyAdapter = new CommonAdapter<String>(getActivity(), historyList, R.layout.fragment_consult_search_item) {
            @Override
            public void convert(ViewHolder helper, String item) {
                helper.setImageResource(R.id.search_iv, R.drawable.history);
                helper.setText(R.id.search_tv, item);
            }
        });

        historyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getDataFromNet takes no argument and reads the query from searchEt, so the box
                // has to be filled before the call.
                searchEt.setText(historyList.get(position) + "");
                getDataFromNet();
                Tool.hideSoftInput(searchEt);
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the result list and brings back the history and hot-keyword panel before
                // emptying the box.
                lv.setVisibility(View.GONE);
                otherLl.setVisibility(View.VISIBLE);
                searchEt.setText("");
            }
        });
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. Returning false for any other action
                // leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Tool.hideSoftInput(v);
                    getDataFromNet();
                    return true;
                }
                return false;
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted, so typing or pasting brings the
                // keyboard up while pure deletions do not.
                if (count > 0)
                    Tool.showSoftInput(searchEt);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEt.requestFocus();
                Tool.showSoftInput(searchEt);
            }
        });
    }

    @Override
    protected void doMain2() {
        // Runs the base setup first and then requests the hot keywords.
        super.doMain2();
        getHotData();
    }

    /**
     * 请求网络数据
     */
    private void getDataFromNet() {
        CarRequestParams rp = new CarRequestParams();
        // The trimmed text is wrapped in SearchKeyEntity, turned into JSON and sent as the single
        // "data" parameter. An empty box is still sent as an empty query.
        rp.put("data", JsonUtils.toJson(new SearchKeyEntity(searchEt.getText().toString().trim())));

        Client.post("http://api.example/v1/cars/search", rp, new NetCallBack() {
            @Override
            public void onSuccess(BaseResultEntity result) {
                // This cast holds only because SearchKeyListEntity.class is passed as the response
                // type at the end of this call.
                final SearchKeyListEntity key = (SearchKeyListEntity) result;
                // If Tool.isEmptyList reports no results, only a toast is shown, and both the
                // history and the current panels stay as they are.
                if (!Tool.isEmptyList(key.getList())) {
                    lv.setVisibility(View.VISIBLE);
                    otherLl.setVisibility(View.GONE);
                    // A new adapter is built for each successful response, which replaces the rows
                    // of the previous search.
                    lv.setAdapter(new CommonAdapter<SearchKeyResultEntity>(getActivity(), key.getList(), R.layout.fragment_consult_search_item) {
                        @Override
                        public void convert(ViewHolder helper, SearchKeyResultEntity item) {
                            helper.setImageResource(R.id.search_iv, R.drawable.history);
                            helper.setText(R.id.search_tv, item.getTitle());
                        }
                    });

                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            SearchCarlineFragment fragment = new SearchCarlineFragment();
                            // key is captured as final, so the position of a click indexes
                            // straight into the list from this response to get its series id and
                            // title.
                            fragment.setSeriesId(key.getList().get(position).getSeries_id(), key.getList().get(position).getTitle());
                            SingleManager.show(fragment, getActivity());
                        }
                    });

                    // The query is read from searchEt again when the response arrives. Any equal
                    // entry is removed and the query is put at index 0, so history holds no
                    // duplicates and a repeated query moves to the top. For example, [a, b, c]
                    // searched with "b" becomes [b, a, c].
                    String search = searchEt.getText().toString().trim();
                    if (searchList.contains(search)) {
                        searchList.remove(searchEt.getText().toString().trim());
                    }
                    searchList.add(0, searchEt.getText().toString().trim());
                    SharedPreferencesUtils.saveObject("search_carline", searchList);
                    // Reloading replaces searchList with the list as stored, so memory and
                    // preferences agree after each save.
                    searchList = (List<String>) SharedPreferencesUtils.getObject("search_carline", String.class);
                    // Only the 10 newest entries are shown, while searchList itself keeps every
                    // entry it has saved. addAll copies the subList view into historyList before anything
                    // else changes searchList.
                    if (searchList.size() > 10) {
                        List<String> subList = searchList.subList(0, 10);
                        historyList.clear();
                        historyList.addAll(subList);
                    } else {
                        historyList.clear();
                        historyList.addAll(searchList);
                    }
                    // Redraws the history rows from the refilled historyList.
                    historyAdapter.notifyDataSetChanged();

                } else {
                    OutTool.toast("没有匹配的结果");
                }
            }

            @Override
            public void onError(String errorResult) {
                // Failures are only logged, and the visible panels are left unchanged.
                OutTool.logE("ConsultSearchFragment" + errorResult);
            }
        }, SearchKeyListEntity.class);

    }

    /**
     * Posts empty parameters to the hot-keyword endpoint. On a non-empty reply it shows searchLl
     * and inflates one text item per keyword into searchContainer, in list order.
     */
    private void getHotData() {
        CarRequestParams rp = new CarRequestParams();

        Client.post("http://api.example/v1/cars/hot-keywords", rp, new NetCallBack() {
            @Override
            public void onSuccess(BaseResultEntity result) {
                // Like the search call, this cast depends on SearchHotKeyListEntity.class being
                // passed as the response type.
                final SearchHotKeyListEntity keyList = (SearchHotKeyListEntity) result;
                if (!Tool.isEmptyList(keyList.getList())) {
                    searchLl.setVisibility(View.VISIBLE);

                    for (int i = 0; i < keyList.getList().size(); i++) {
                        View view = View.inflate(activity, R.layout.item_search_text,null);

                        final TextView tv = (TextView) view.findViewById(R.id.textview);
                        tv.setText(keyList.getList().get(i).getKeywords() + "");
                        // The tag stores the keyword's index so the click handler can find it. For
                        // example, the third chip has tag 2 and searches keyList.getList().get(2).
                        tv.setTag(i);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Fills the box, hides the keyboard and then searches, the same
                                // order a history-row tap follows.
                                searchEt.setText(keyList.getList().get((int) tv.getTag()).getKeywords() + "");
                                Tool.hideSoftInput(searchEt);
                                getDataFromNet();
                            }
                        });
                        searchContainer.addView(view);
                    }
                } else {
                    // With no hot keywords the whole panel is hidden, so no empty heading is left
                    // on screen.
                    searchLl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String errorResult) {
                OutTool.logE("ConsultSearchFragment" + errorResult);
            }
        }, SearchHotKeyListEntity.class);
    }

}
