/*
 * Shows the user's favourite merchant numbers and lets each row toggle attention or be removed
 * from favourites through CollectionPresenter. The list is loaded in initViews for User.shopId and
 * fetched again after any attention change. A removal drops only the row stored in mPosition when
 * the click happened. Leaving by the back key or the back view sets RESULT_OK before finishing.
 */
package com.talnevel.bigpos.ui.merchant

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talnevel.bigpos.R
import com.talnevel.bigpos.adapter.CollectionAdapter
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.entity.request.JoinCollectAttention
import com.talnevel.bigpos.entity.request.JoinCollectAttentionInfo
import com.talnevel.bigpos.entity.response.MerchantNoInfo
import com.talnevel.bigpos.ui.base.UenBaseActivity
import kotlinx.android.synthetic.main.ui_activity_collection.*
import org.jetbrains.anko.alert

class CollectionActivity : UenBaseActivity(), CollectionContract.View {
    override fun getContentViewId() = R.layout.ui_activity_collection
    private var adapter: CollectionAdapter? = null
    /**
     * Starting list handed to the adapter, while later loads go through setNewData.
     */
    private val merchantNoList: ArrayList<MerchantNoInfo> = arrayListOf()
    var presenter: CollectionPresenter? = null
    /**
     * Row of the last child click, or -1 until one happens. cancelCollectionSuccess removes this
     * row, so another click before the reply arrives changes which row is removed.
     */
    var mPosition=-1

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun initBundleData() {
    }

    override fun initViews() {
        tvCenter?.text="我的收藏"
        // The presenter has to exist before the query below runs. If User.shopId is null, no query
        // is made and the empty view stays.
        presenter = CollectionPresenter(this, this)
        initAdapter()
        User.shopId?.let { presenter?.queryAllCollection(it) }
    }

    private fun initAdapter() {
        adapter = CollectionAdapter(merchantNoList)
        // The empty layout is attached to the RecyclerView's parent, so it shows whenever the
        // adapter has no rows.
        adapter?.setEmptyView(R.layout.common_view_empty, rvCollection?.parent as ViewGroup?)
        rvCollection.layoutManager = LinearLayoutManager(this)
        rvCollection.adapter = adapter
    }

    override fun initListeners() {
        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                mPosition=position
                when (view!!.id) {
                    R.id.tvFollow -> {
                        val merchantNoInfo=adapter?.data?.get(position) as MerchantNoInfo
                        // Operate types "2" and "3" count as already followed, so the request
                        // cancels with "1". Any other value, including null, requests attention
                        // with "0".
                        val operaType = if(merchantNoInfo.operateType=="2"||merchantNoInfo.operateType=="3") OPERATE_TYPE_ATTENTION_CANCEL else OPERATE_TYPE_ATTENTION
                        presenter?.changeAttention(JoinCollectAttention(User.shopId,operaType,JoinCollectAttentionInfo(merchantNoInfo.shopnoId,merchantNoInfo.shopnoName,merchantNoInfo.convenienceFlg)))
                    }
                    R.id.tvStar -> {
                        val merchantNoInfo=adapter?.data?.get(position) as MerchantNoInfo
                        // The removal request is sent only after the user confirms, and the cancel
                        // button sends nothing.
                        alert{
                            message="是否取消收藏"
                            positiveButton(android.R.string.ok) {
                                presenter?.cancelCollection(JoinCollectAttention(User.shopId, OPERATE_TYPE_ATTENTION_CANCEL,JoinCollectAttentionInfo(merchantNoInfo.shopnoId,merchantNoInfo.shopnoName,merchantNoInfo.convenienceFlg)))
                            }
                            negativeButton(android.R.string.cancel) {
                                //Nothing to do
                            }
                            show()
                        }.build()
                    }
                }
            }
        })
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun queryAllCollectionSuccess(data: List<MerchantNoInfo>?) {
        // A null result resets the list to empty rather than keeping the previous rows.
        if (data != null && adapter != null) {
            adapter?.setNewData(data)
        } else {
            adapter?.setNewData(ArrayList())
        }
    }

    override fun cancelCollectionSuccess() {
        // Relies on mPosition still pointing at the row the confirmed removal was made for.
        adapter?.remove(mPosition)
    }

    override fun onBackPressed() {
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    override fun back(view: View) {
        setResult(RESULT_OK)
        super.back(view)
    }

    override fun changeAttentionSuccess() {
        // The whole list is queried again instead of editing one row, so each row's follow state
        // comes from the fresh result.
        User.shopId?.let { presenter?.queryAllCollection(it) }
    }

    override fun showToast(msg: String?) {
        if(msg!=null) {
            Toast.makeText(this@CollectionActivity, msg, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val TAG = "CollectionActivity"
        const val PAY_TYPE = "payType"
        /**
         * Operate-type values sent in JoinCollectAttention requests: "0" follows and "1" cancels.
         */
        const val OPERATE_TYPE_ATTENTION = "0"
        const val OPERATE_TYPE_ATTENTION_CANCEL = "1"
    }

}
