/*
 * Lets the user pick a bank branch from a paged, searchable list and returns the choice to the
 * caller as an activity result. Intent extras supply the city name, the parent bank code and a
 * request mode, and the city name is the default search text. Pull-to-refresh, load-more and edits
 * to the filter box all go through getBankBranchRequest. List data comes back through
 * showBankBranchList, which rebuilds the adapter for page 0 and hands later pages to the existing
 * adapter. Tapping a row returns its name and code and closes the screen.
 */
package com.talnevel.bigpos.ui.account.auth.bank;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talnevel.bigpos.R;
import com.talnevel.bigpos.entity.common.ResponsePage;
import com.talnevel.bigpos.ui.base.UenBaseActivity;
import com.talnevel.bigpos.util.common.Toasts;
import com.talnevel.bigpos.widget.sortList.BankBranchComparator;
import com.talnevel.bigpos.widget.sortList.ClearEditText;
import com.talnevel.bigpos.widget.sortList.SideBar;
import com.talnevel.bigpos.widget.sortList.SortAdapter;
import com.talnevel.bigpos.widget.sortList.SortModel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ChooseBankBranchActivity extends UenBaseActivity implements ChooseBankBranchContract.View {

    private static final String TAG = "ChooseBankBranchActivity";

    /**
     * Extra key read in initViews into getType; if the key is missing, the mode is 0.
     */
    public static String GET_TYPE = "getType";

    ClearEditText clearEditText;
    ListView listView;
    SideBar sideBar;
    TextView dialog;
    TextView title;
    SmartRefreshLayout refreshLayout;

    private List<SortModel> sourceDateList = null;
    private SortAdapter adapter = null;
    private BankBranchComparator pinyinComparator = null;
    private String cityName = "";
    private String parentBankCode = "";
    private String searchString = "";
    private final int START_PAGE = 0;
    /**
     * Only ever reset to START_PAGE, so refresh and filter requests always ask for the first page.
     */
    private int startPage = START_PAGE;
    private int pageNumber = 0;
    /**
     * Page metadata from the last response; load-more does nothing but stop its spinner while this
     * is still null.
     */
    private ResponsePage pageInfo = null;

    private ChooseBankBranchContract.Presenter presenter = null;

    //0-->普通方式；其他-->获取支行
    private int getType = 0;
    //返回空列表的次数
    private int currentType = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setSetSystemBarColor(false) runs before super.onCreate, and only on API 23 (M) and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false);
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initListeners() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.money_activity_merchant_register_bank_branch;
    }

    @Override
    public void initViews() {
        clearEditText = findViewById(R.id.bind_choice_filter_edit);
        listView = findViewById(R.id.bind_choice_country_lvcountry);
        sideBar = findViewById(R.id.bind_choice_sidrbar);
        dialog = findViewById(R.id.bind_choice_dialog);
        title = findViewById(R.id.activity_base_title);
        refreshLayout = findViewById(R.id.refresh);
        title.setText("选择支行");

        // Both the intent and its extras are checked, so a launch without extras keeps getType at
        // 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            getType = getIntent().getExtras().getInt(GET_TYPE, 0);
        }

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh goes back to the first page and keeps the current search text, so the
                // active filter is reloaded.
                startPage = START_PAGE;
                getBankBranchRequest(parentBankCode, searchString, startPage);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (pageInfo == null) {
                    ChooseBankBranchActivity.this.refreshLayout.finishLoadmore();
                    return;
                }
                // Example: totalPages 3 and pageNumber 1 requests page 2, while pageNumber 3 fails
                // the test and only stops the spinner.
                if (pageInfo.getTotalPages() > pageInfo.getPageNumber()) {
                    getBankBranchRequest(parentBankCode, searchString, pageInfo.getPageNumber() + 1);
                } else {
                    ChooseBankBranchActivity.this.refreshLayout.finishLoadmore();
                }
            }
        });
        pinyinComparator = new BankBranchComparator();
        //设置右侧字母提示框
        sideBar.setTextView(dialog);
        //ListView item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                String branchname = ((SortModel) adapter.getItem(position)).getName();
                String branchcode = ((SortModel) adapter.getItem(position)).getCode();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The caller reads the choice from the result extras under the keys "branchname"
                // and "branchcode".
                bundle.putString("branchname", branchname);
                bundle.putString("branchcode", branchcode);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        //根据输入框输入值的改变来过滤搜索
        clearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //当输入框内容改变时，根据内容进行过滤数据显示
                filterData(editable.toString());
            }
        });
        // The presenter gets this activity as its ChooseBankBranchContract.View, so its results
        // arrive through the View methods below.
        presenter = new ChooseBankBranchPresenter(this, this);
        // First load, using whatever parentBankCode and searchString hold at this point.
        getBankBranchRequest(parentBankCode, searchString, startPage);
    }

    @Override
    public void initBundleData() {
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // Bundle.getString yields null for a missing key. The city name also becomes the
            // starting search and the fallback used when the filter box is cleared.
            cityName = bundle.getString("cityName");
            searchString = cityName;
            parentBankCode = bundle.getString("bankNo");
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialog("");
    }

    @Override
    public void closeLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showToast(String msg) {
        Toasts.showText(msg);
    }

    @Override
    public void showBankBranchList(ArrayList<SortModel> list, int currentStartPage, ResponsePage _pageInfo) {
        // startPage is always the first page, so a first-page response ends the refresh animation
        // and any other page ends load-more.
        if (currentStartPage == startPage) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadmore();
        }
        // Stored even when the page is empty, so load-more always decides from the latest
        // response.
        pageInfo = _pageInfo;
        // An empty or null page raises the empty-response counter. On page 0 it also clears the
        // shown list, so a search that matches nothing shows no results.
        if (list == null || list.size() == 0) {
            currentType = currentType + 1;
            // An empty later page leaves the current list as it is.
            if (currentStartPage == 0) {
                this.sourceDateList = new ArrayList<SortModel>();
                adapter = new SortAdapter(this, sourceDateList);
                listView.setAdapter(adapter);
            }
        } else {
            // Later pages go to the existing adapter's updateListView, while the first page
            // replaces sourceDateList and binds a new adapter.
            if (currentStartPage != 0) {
                adapter.updateListView(list);
            } else {
                this.sourceDateList = list;
                // ListView绑定adapter
                adapter = new SortAdapter(this, list);
                listView.setAdapter(adapter);
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据getType请求支行数据
     */
    private void getBankBranchRequest(String parentBankCode, String noticeInput, int startPage) {
        // Mode 0 calls getBankBranchList, and any other value calls getBankBranch with the same
        // three arguments.
        if (getType == 0) {
            presenter.getBankBranchList(parentBankCode, noticeInput, startPage);
        } else {
            presenter.getBankBranch(parentBankCode, noticeInput, startPage);
        }
    }

    /**
     * 根据输入框中的值重新请求数据
     */
    private void filterData(String filterStr) {
        // Clearing the box restores the city name as the search instead of sending an empty
        // string.
        if (filterStr.isEmpty()) {
            searchString = cityName;
        } else {
            searchString = filterStr;
        }
        // Every text change sends its own first-page request, so typing three characters sends
        // three requests.
        getBankBranchRequest(parentBankCode, searchString, startPage);
    }
}
