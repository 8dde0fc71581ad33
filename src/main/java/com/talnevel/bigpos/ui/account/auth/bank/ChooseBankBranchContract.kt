/*
 * Declares the view and presenter pair for picking a bank branch by parent bank number and city,
 * page by page; the view receives results as sort models with their page number and page info.
 */
package com.talnevel.bigpos.ui.account.auth.bank

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.common.ResponsePage
import com.talnevel.bigpos.entity.response.BankResponse
import com.talnevel.bigpos.widget.sortList.SortModel

interface ChooseBankBranchContract {

    interface View : IBaseView {
        fun showBankBranchList(data: ArrayList<SortModel>?, pageNumber: Int, pageInfo: ResponsePage)
    }

    interface Presenter {
        fun getBankBranchList(parentBankNo: String, cityName: String, pageNumber: Int)
        fun getBankBranch(parentBankNo: String, cityName: String, pageNumber: Int)
        /**
         * Accepts a possibly null bank response together with the page number it belongs to.
         */
        fun convertSortModel(data: CommonResponse<List<BankResponse>>?, pageNumber: Int)
    }
}
