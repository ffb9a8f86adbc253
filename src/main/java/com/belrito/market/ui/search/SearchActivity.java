/*
 * Runs the search screen. A text field in the action bar drives a suggestion dropdown and a
 * history dropdown. Each submitted search swaps a result fragment into the content area and adds
 * the text to the local history table. Taps on the field and text changes pass through a 400 ms
 * debounce, and only one suggestion request runs at a time. Replies are checked against keyword,
 * so the dropdown stays closed for text that was just searched. onCreate must find the input views
 * and build both popups before any of these callbacks fire, because every callback reads those
 * fields.
 */
package com.belrito.market.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belrito.commonlib.base.BaseActivity;
import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.commonlib.utils.AnalyticsUtils;
import com.belrito.market.R;
import com.belrito.market.bean.FunctionLog;
import com.belrito.market.bean.History;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.business.EventStatistics;
import com.belrito.market.data.DatabaseHolder;
import com.belrito.market.gen.HistoryDao;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;
import com.belrito.market.ui.rx.ViewObservables;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class SearchActivity extends BaseActivity {

    /**
     * Bound by ButterKnife.bind in onCreate. Both popups drop down from it as their anchor.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    EditText searchInput;
    ImageView clearButton;
    ImageView searchIcon;

    /**
     * Search sources passed to search and doSearch and stored in searchType.
     */
    public static final int SEARCH_TYPE_MANUAL = 0;//手动搜索
    public static final int SEARCH_TYPE_SUGGEST = 1;//推荐词搜索
    public static final int SEARCH_TYPE_HISTORY = 2;//历史记录搜索

    /**
     * Source of the latest search. doSearch sets it and getSearchType returns it; it stays
     * SEARCH_TYPE_MANUAL until the first search.
     */
    private int searchType = SEARCH_TYPE_MANUAL;

    private HistoryDao historyDao;

    private SearchSuggestAdapter suggestAdapter;
    private SearchHistoryAdapter historyAdapter;

    /**
     * Both popups are built once in onCreate and reused: they are shown under mToolbar and
     * dismissed, never rebuilt.
     */
    private PopupWindow suggestPopup;
    private PopupWindow historyPopup;

    /**
     * Text of the last search passed to doSearch, or null once the input is tapped. Suggestion
     * replies whose query matches it are dropped.
     */
    private String keyword;
    /**
     * Set by the first doSearch and never cleared. Until then an empty input shows no history.
     */
    private boolean hasSearched;

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_toolbar_fragment);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        // The custom view has to be set before getCustomView can return the input views found
        // below.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(R.layout.search_input_action);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // 初始搜索框
        searchInput = ButterKnife.findById(actionBar.getCustomView(), R.id.edit_text);
        // Accepts both the IME search action and a hardware Enter. For IME actions event can be
        // null. Only ACTION_DOWN counts, so one key press submits once, not twice: a hardware
        // Enter on a single-line field comes with the search action id on its down and up events.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_SEARCH && (event == null || event.getAction() == KeyEvent.ACTION_DOWN))
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    submitSearch();
                    return true;
                }

                return false;
            }
        });

        // clearButton, searchIcon, the two popups and historyDao are only assigned further down in
        // onCreate. This watcher therefore relies on no text change reaching it before onCreate
        // returns.
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text, even whitespace, swaps the search icon for the clear button.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                searchIcon.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
                String input = s.toString();

                if (TextUtils.isEmpty(input)) {
                    if (suggestPopup.isShowing()) {
                        suggestPopup.dismiss();
                    }
                    // greenDAO's rx() wraps the query in an Observable. observeOn moves the result
                    // to the main thread because onNext touches the adapter and the popup.
                    if (hasSearched) {
                        QueryBuilder<History> builder = historyDao.queryBuilder()
                                .orderDesc(HistoryDao.Properties.Time);
                        builder.rx().list()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<List<History>>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onNext(List<History> history) {
                                        showHistory(history);
                                    }

                                    public void showHistory(List<History> data) {
                                        // An empty table leaves the popup closed. If the popup is
                                        // already open, a later query only replaces the adapter
                                        // data.
                                        if (data != null && data.size() > 0) {
                                            historyAdapter.setData(data);
                                            if (!historyPopup.isShowing()) {
                                                historyPopup.showAsDropDown(mToolbar);
                                            }
                                        }
                                    }
                                });
                    }
                } else {
                    // Typing hides history so that only the suggestion popup drops from the
                    // toolbar while there is text.
                    if (historyPopup.isShowing()) {
                        historyPopup.dismiss();
                    }
                }
            }
        });

        searchIcon = ButterKnife.findById(actionBar.getCustomView(), R.id.iv_search_icon);
        clearButton = ButterKnife.findById(actionBar.getCustomView(), R.id.search_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text runs the watcher above, which closes suggestions and, once a search
                // has been made, opens history. The keyboard is then requested so typing can
                // continue.
                searchInput.setText("");
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        // 初始数据库
        historyDao = DatabaseHolder.getDatabase().getHistoryDao();

        // 初始化历史浮层
        initHistoryList();

        // 初始推荐浮层
        initSuggestList();

        EventStatistics.report(FunctionLog.POSITION_SEARCH_COMPLEX, FunctionLog.POSITION_TYPE_ENTER_PAGER, FunctionLog.STATUS_NONE);
        AnalyticsUtils.onEvent(getContext(), "enter_search");

        // 初始化首页
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, new SearchHomeFragment())
                .commit();
    }

    /**
     * Builds the history dropdown: a divided list in a non-focusable popup. Tapping an entry
     * searches it again, and the footer empties the table.
     */
    private void initHistoryList() {
        final RecyclerView historyList = (RecyclerView) LayoutInflater.from(this)
                .inflate(R.layout.recyclerview, null);
        historyList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.diver_line)
                .colorResId(R.color.main_diver_color)
                .build());

        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new SearchHistoryAdapter();
        historyList.setAdapter(historyAdapter);

        // With focusable false, keyboard focus stays in searchInput while the list is open.
        // INPUT_METHOD_NEEDED keeps the keyboard usable over the popup.
        historyPopup = new PopupWindow(historyList,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                false);
        historyPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        historyAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<History>() {
            @Override
            public void onItemClick(View view, History data) {
                // Entries with an empty name are skipped, since search would otherwise submit
                // empty text.
                if (!TextUtils.isEmpty(data.name)) {
                    search(data.name, SEARCH_TYPE_HISTORY);
                }
            }

            @Override
            public void onItemLongClick(View view, History data) {

            }
        });

        View footer = LayoutInflater.from(this).inflate(R.layout.search_history_clear_footer, historyList, false);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every row in a blocking call on the main thread. The adapter keeps its
                // old list until the next history query refills it.
                DatabaseHolder.getDatabase().getHistoryDao().deleteAll();
                if (historyPopup.isShowing()) {
                    historyPopup.dismiss();
                }
            }
        });

        historyAdapter.addFooterView(footer);
    }

    /**
     * Builds the suggestion dropdown and the input pipeline that feeds it from searchInput.
     */
    private void initSuggestList() {
        final RecyclerView suggestList = (RecyclerView) LayoutInflater.from(this)
                .inflate(R.layout.recyclerview, null);
        suggestList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.diver_line)
                .colorResId(R.color.main_diver_color)
                .build());

        suggestList.setLayoutManager(new LinearLayoutManager(this));
        suggestAdapter = new SearchSuggestAdapter();
        suggestList.setAdapter(suggestAdapter);

        suggestPopup = new PopupWindow(suggestList,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                false);
        suggestPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        suggestAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String data) {
                if (!TextUtils.isEmpty(data)) {
                    AnalyticsUtils.onEvent(getContext(), "click_suggest_search");

                    search(data, SEARCH_TYPE_SUGGEST);
                }
            }

            @Override
            public void onItemLongClick(View view, String data) {

            }
        });

        // A tap resets keyword to null, so suggestions for the current text can appear again even
        // right after it was searched. The tap then re-emits the field's text.
        Observable<CharSequence> inputObservable = ViewObservables.clicks(searchInput)
                .map(new Func1<Void, CharSequence>() {
                    @Override
                    public CharSequence call(Void aVoid) {
                        keyword = null;
                        return searchInput.getText().toString();
                    }
                })
                .mergeWith(ViewObservables.textChanges(searchInput))
                .debounce(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence charSequence) {
                        String value = charSequence.toString().trim();
                        if (TextUtils.isEmpty(value)) {
                            return false;
                        }

                        return true;
                    }
                });

        // concatMap sends requests one after another in emission order, so replies come back in
        // the order the queries were made.
        addSubscription(inputObservable
                .concatMap(new Func1<CharSequence, Observable<RequestResult<String[]>>>() {
                    @Override
                    public Observable<RequestResult<String[]>> call(final CharSequence text) {
                        return NetUtils.getApi().searchSuggest(text.toString())
                                .map(new Func1<RequestResult<String[]>, RequestResult<String[]>>() {
                                    @Override
                                    public RequestResult<String[]> call(RequestResult<String[]> result) {
                                        // The query is placed first so the subscriber can tell
                                        // which text a reply belongs to. For query ab and server
                                        // result [abc, abd], the array becomes [ab, abc, abd].
                                        if (result.code == 0 && result.result != null) {
                                            //Add keyword to position 0
                                            String[] full = new String[result.result.length + 1];
                                            full[0] = text.toString();
                                            if (result.result.length > 0) {
                                                System.arraycopy(result.result, 0, full, 1, result.result.length);
                                            }
                                            result.result = full;
                                        }
                                        return result;
                                    }
                                })
                                .compose(new RequestTransformer<RequestResult<String[]>>(0));
                    }
                })
                .subscribe(new Action1<RequestResult<String[]>>() {
                    @Override
                    public void call(RequestResult<String[]> result) {
                        if (!isFinishing() && result.code == 0 && result.result != null) {
                            // A reply that arrives after the field was cleared is dropped, so
                            // suggestions do not reopen over the history list.
                            if (TextUtils.isEmpty(searchInput.getText())) {
                                return;
                            }
                            // Drops the delayed reply for text that was just searched. The trim
                            // check covers submitSearch, whose keyword is trimmed: typing " maps "
                            // gives keyword maps while the query was " maps ".
                            if (result.result[0].equals(keyword) || result.result[0].trim()
                                    .equals(keyword)) {
                                return;
                            }

                            // Length 1 means the server returned nothing beyond the echoed query,
                            // so the popup closes. Otherwise element 0 is skipped and the rest
                            // replace the adapter's list in place.
                            if (result.result.length > 1) {
                                List<String> data = suggestAdapter.getData();
                                data.clear();
                                data.addAll(Arrays.asList(result.result)
                                        .subList(1, result.result.length));

                                suggestAdapter.notifyDataSetChanged();
                                if (!suggestPopup.isShowing()) {
                                    suggestPopup.showAsDropDown(mToolbar);
                                }
                            } else {
                                if (suggestPopup.isShowing()) {
                                    suggestPopup.dismiss();
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * Used by taps on history and suggestion entries. Shows the chosen text with the cursor at its
     * end, searches it untrimmed, then hides the keyboard.
     */
    public void search(String text, int searchSource) {
        searchInput.setText(text);
        searchInput.setSelection(text.length());
        doSearch(text, searchSource);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public int getSearchType() {
        return searchType;
    }

    /**
     * Records the source and the text, closes suggestions and adds a history row. It then replaces
     * the content with a new result fragment that receives the text under KEYWORD_EXTRA.
     */
    private void doSearch(String text, int searchType) {
        this.searchType = searchType;
        this.keyword = text;
        if (suggestPopup.isShowing()) {
            suggestPopup.dismiss();
        }
        //不管在哪里点搜索，都跟新历史记录
        historyDao.rx().insert(new History(text, System.currentTimeMillis()))
                .subscribe();

        SearchResultFragment searchResultFragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SearchResultFragment.KEYWORD_EXTRA, text);
        searchResultFragment.setArguments(bundle);

        AnalyticsUtils.onEvent(this, "do_search");

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, searchResultFragment)
                .commit();
        // Set last, after the swap. From this point on, clearing the field shows history.
        hasSearched = true;
    }

    @Override
    protected void onDestroy() {
        // A popup still showing when the activity's window goes away is reported as a leaked
        // window. Both are dismissed before super.onDestroy for that reason.
        historyPopup.dismiss();
        suggestPopup.dismiss();
        super.onDestroy();
    }

    /**
     * Shared by the IME search action, hardware Enter and the toolbar search item. It trims the
     * text and ignores input that is empty after trimming.
     */
    private void submitSearch() {
        String input = searchInput.getText()
                .toString()
                .trim();
        if (input.length() > 0) {
            doSearch(input, SEARCH_TYPE_MANUAL);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_search:
                submitSearch();
                break;
        }
        // Both handled items still fall through to the superclass, and its return value is what
        // this method returns.
        return super.onOptionsItemSelected(item);
    }
}
