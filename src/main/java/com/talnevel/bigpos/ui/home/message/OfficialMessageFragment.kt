/*
 * Shows a paged, pull-to-refresh list of official messages for the current user and opens a detail
 * screen when a row is tapped. Refresh and load-more both call officialMessageTab, which asks the
 * message model for one page. The success handler compares the requested page number with
 * startPage to decide whether to replace the list or append to it, and which indicator to stop. A
 * result from the detail screen updates the tapped row's read status, and when the view is
 * destroyed an event may be posted to the home screen.
 */
package com.talnevel.bigpos.ui.home.message

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.talnevel.bigpos.R
import com.talnevel.bigpos.adapter.OfficialMessageAdapter
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.constant.EventCode
import com.talnevel.bigpos.core.base.LazyFragment
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.common.ResponsePage
import com.talnevel.bigpos.entity.eventbus.CommonEvent
import com.talnevel.bigpos.entity.response.OfficialMessageResponse
import com.talnevel.bigpos.service.model.IMessageModel
import com.talnevel.bigpos.service.model.MessageModel
import com.talnevel.bigpos.util.extension.get
import com.talnevel.bigpos.util.extension.inflate

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.find
import org.jetbrains.anko.support.v4.startActivityForResult
import org.jetbrains.anko.support.v4.toast

/**
 * @Description 官方消息
 */
class OfficialMessageFragment : LazyFragment(), OnRefreshLoadmoreListener, BaseQuickAdapter.OnItemClickListener {

    private var refreshLayout: SmartRefreshLayout? = null
    private var rlOfficialMessageTab: RecyclerView? = null
    private var adapter: OfficialMessageAdapter? = null
    /**
     * Stays null until the first successful response, and load-more does nothing but stop its
     * indicator while it is null.
     */
    private var pageInfo: ResponsePage? = null

    /**
     * Number sent for the first page; the success and failure handlers treat a request for this
     * number as a refresh rather than a load-more.
     */
    private var startPage = 0
    /**
     * Read once when the fragment is constructed; when null, initData, onRefresh and onLoadmore
     * send no request at all.
     */
    private val userId = AppConfig.pmmerId

    // 官方消息列表
    private var officialMessageList: ArrayList<OfficialMessageResponse>? = ArrayList()

    // 是否有未读官方消息
    private var hasMsg = false
    /**
     * Set when any row is tapped; onDestroyViewLazy combines it with hasMsg to decide whether to
     * post the all-read event.
     */
    private var hasReadSomeMessage = false
    private val mModel: IMessageModel by lazy { MessageModel(this) }

    companion object {

        const val TAG = "OfficialMessageFragment"
        const val CODE_OFFICIAL_MSG_DETAIL = 100
        const val PAGE_SIZE = 20
        const val KEY_HAS_MSG = "has_msg"

        /**
         * Stores the lazy-load flag in the arguments under the key "intent_boolean_lazyLoad".
         */
        fun newInstance(isLazyLoad: Boolean): OfficialMessageFragment {
            val args = Bundle().apply {
                putBoolean("intent_boolean_lazyLoad", isLazyLoad)
            }
            val fragment = OfficialMessageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        super.onCreateViewLazy(savedInstanceState)

        setContentView(activity?.inflate(R.layout.user_fragment_official_message))
        // initView runs first so the adapter and refresh layout exist before initData requests the
        // first page.
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        refreshLayout = contentView?.find<SmartRefreshLayout>(R.id.refreshLayout)
        rlOfficialMessageTab = contentView?.find<RecyclerView>(R.id.rlOfficialMessageTab)
        rlOfficialMessageTab?.layoutManager = LinearLayoutManager(activity)
        // A later refresh replaces officialMessageList with the response list and hands that list
        // to setNewData.
        adapter = OfficialMessageAdapter(officialMessageList!!)
        adapter?.setEmptyView(R.layout.common_view_empty, rlOfficialMessageTab?.parent as ViewGroup)
        rlOfficialMessageTab?.adapter = adapter
    }

    private fun initData() {
        userId?.let{
            officialMessageTab(
                    get(R.string.odName),
                    it,
                    startPage,
                    PAGE_SIZE
            )
        }
    }

    private fun initListener() {
        refreshLayout?.setOnRefreshLoadmoreListener(this)
        adapter?.setOnItemClickListener(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

        // Passes the message id, type "1", whether the row is read (readStatus "1") and the
        // position; onActivityResult reads "position" and "is_read" back to update this row.
        officialMessageList?.let { list ->
            val isRead = officialMessageList?.get(position)?.readStatus == "1"

            startActivityForResult<MessageDetailsActivity>(
                    CODE_OFFICIAL_MSG_DETAIL,
                    "id" to list[position].msgId,
                    "type" to "1",
                    "is_read" to isRead,
                    "position" to position
            )

            hasReadSomeMessage = true
        }
    }

    /**
     * Example: with totalPages 3 and pageNumber 1, page 2 is requested; with pageNumber 3, only
     * the indicator is stopped.
     */
    override fun onLoadmore(refreshLayout: RefreshLayout?) {

        pageInfo ?: run {
            refreshLayout?.finishLoadmore()
            return
        }

        pageInfo?.let { page ->
            if (page.totalPages!! > page.pageNumber!!) {
                userId?.let{
                    officialMessageTab(
                            get(R.string.odName),
                            it,
                            page.pageNumber!! + 1,
                            PAGE_SIZE
                    )
                }
            } else {
                refreshLayout?.finishLoadmore()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        // Resetting to startPage makes the response replace the list instead of being appended.
        startPage = 0
        userId?.let{
            officialMessageTab(
                    get(R.string.odName),
                    it,
                    startPage,
                    PAGE_SIZE
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CODE_OFFICIAL_MSG_DETAIL && resultCode == Activity.RESULT_OK) {

            data?.let {

                // A result without a position leaves -1, and no row is changed.
                val position = it.getIntExtra("position", -1)
                val isRead = it.getBooleanExtra("is_read", false)
                hasMsg = it.getBooleanExtra(KEY_HAS_MSG, false)

                // 改变消息状态
                if (position != -1) {
                    // Guards the index: with 5 items, position 5 or more returns without changing
                    // anything.
                    if (officialMessageList?.size!! <= 0) return
                    if (officialMessageList?.size!! <= position) return
                    // Writes "1" or "0", the same values onItemClick tests to compute is_read.
                    officialMessageList?.get(position)?.readStatus = if (isRead) "1" else "0"
                    adapter?.notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * 根据条件查询官方消息列表
     */
    private fun officialMessageTab(odName: String, userId: String, pageNumber:Int, pageSize: Int) {

        // start does nothing; error shows the error text and stops whichever indicator matches the
        // requested page, marked as failed.
        mModel.officialMessage(odName, userId, pageNumber, pageSize) {

            start {}
            success { officialMessageTabSuccess(it, pageNumber) }
            error {
                showToast(it?.toString())
                officialMessageTabFailed(pageNumber) }
        }
    }

    /**
     * Stops the refresh indicator for the first page or the load-more indicator for later pages,
     * then replaces or appends the data.
     */
    private fun officialMessageTabSuccess(data: CommonResponse<List<OfficialMessageResponse>>?, pageNumber: Int) {

        // 完成刷新
        if (pageNumber == startPage) {
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadmore()
        }

        data?.let {
            // Saved so the next onLoadmore can compare pageNumber with totalPages.
            pageInfo = it.page
            if (pageNumber == startPage) {
                // Keeps officialMessageList pointing at the new page, because the click and result
                // handlers index into it.
                officialMessageList = it.result as ArrayList<OfficialMessageResponse>?
                adapter?.setNewData(officialMessageList)
            } else {
                adapter?.addData(it.result as ArrayList<OfficialMessageResponse>)
            }
        }
    }

    private fun officialMessageTabFailed(pageNumber: Int) {
        if (pageNumber == startPage) {
            // Passing false finishes the indicator as unsuccessful.
            refreshLayout?.finishRefresh(false)
        } else {
            refreshLayout?.finishLoadmore(false)
        }
    }

    override fun onDestroyViewLazy() {
        super.onDestroyViewLazy()
        // 更新消息盒子
        if (!hasMsg && hasReadSomeMessage) {
            EventBus.getDefault().post(CommonEvent(EventCode.CODE_HOME_MSG_ALL_READ))
        }
    }

    private fun showToast(msg: String?) {
        // A null message shows no toast.
        msg?.let { toast(it) }
    }
}
