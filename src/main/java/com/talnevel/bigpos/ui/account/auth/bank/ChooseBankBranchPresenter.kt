/*
 * Fetches a bank's branches in one city, page by page, through BankModel, and turns each response
 * into SortModel entries for the view. Each entry is tagged with the upper-cased first letter of
 * the spelling that CharacterParser gives for its name, or "#" if that character is not A to Z.
 * Conversion and sorting with BankBranchComparator run off the main thread, and the result is
 * handed back on the UI thread. Page 0 replaces the list built so far and later pages add to it,
 * so each call gives the view the whole list across pages.
 */
package com.talnevel.bigpos.ui.account.auth.bank

import com.talnevel.bigpos.core.base.BasePresenter
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.response.BankResponse
import com.talnevel.bigpos.widget.sortList.BankBranchComparator
import com.talnevel.bigpos.widget.sortList.CharacterParser
import com.talnevel.bigpos.widget.sortList.SortModel
import com.talnevel.tgb.service.model.BankModel
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

class ChooseBankBranchPresenter(view: ChooseBankBranchContract.View, activity: ChooseBankBranchActivity) : BasePresenter<ChooseBankBranchContract.View, ChooseBankBranchActivity>(view, activity), ChooseBankBranchContract.Presenter {

    /**
     * Holds every branch converted since the last page 0 and stays null until a page 0 has been
     * converted.
     */
    private var loadedDataList: ArrayList<SortModel>? = null
    private val bankModel: BankModel by lazy { BankModel(activity) }
    internal val pinyinComparator: BankBranchComparator by lazy { BankBranchComparator() }
    internal val characterParser: CharacterParser by lazy { CharacterParser.getInstance() }

    override fun getBankBranchList(parentBankNo: String, cityName: String, pageNumber: Int) {
        // Handled the same way as getBankBranch; the two differ only in which BankModel request
        // they call.
        bankModel.getBankBranchList(parentBankNo, cityName, pageNumber) {
            start {
                view?.showLoading()
            }

            success {
                view?.closeLoading()
                convertSortModel(it, pageNumber)
            }

            error {
                view?.closeLoading()
                view?.showToast(it.toString())
            }
        }
    }

    override fun getBankBranch(
        parentBankNo: String,
        cityName: String,
        pageNumber: Int
    ) {
        bankModel.getBankBranch(parentBankNo, cityName, pageNumber) {
            start {
                view?.showLoading()
            }

            success {
                view?.closeLoading()
                convertSortModel(it, pageNumber)
            }

            error {
                view?.closeLoading()
                view?.showToast(it.toString())
            }
        }
    }

    /**
     * 转换实体.
     */
    override fun convertSortModel(data: CommonResponse<List<BankResponse>>?, pageNumber: Int) {
        // Only an empty page 0 sends the view a null list; an empty later page adds nothing and
        // shows the list it already had.
        if ((data?.result == null || data.result!!.isEmpty()) && pageNumber == 0) {
            view?.showBankBranchList(null, pageNumber, data?.page!!)
        } else {
            doAsync {
                val result = convert(data?.result!!, characterParser, pageNumber)
                // Sorts the shared loadedDataList in place, so earlier pages are sorted again
                // together with the new one.
                Collections.sort(result, pinyinComparator)
                uiThread {
                    view?.showBankBranchList(result, pageNumber, data!!.page!!)
                }
            }
        }
    }

    /**
     * 转换
     */
    internal fun convert(data: List<BankResponse>, parser: CharacterParser, pageNumber: Int):ArrayList<SortModel> {
        val temp: ArrayList<SortModel> = ArrayList()
        data.forEach {
            val sortModel = SortModel()
            sortModel.name = it.bankName
            sortModel.code = it.bankNo

            //获取银行名的首字母
            val pinyin = parser.getSelling(it.bankName)
            // A spelling starting with "g" gives "G"; one starting with a digit or a symbol fails
            // the match below and gets "#".
            val sortString = pinyin.substring(0, 1).uppercase(Locale.getDefault())

            // 正则表达式，判断首字母是都是英文字母.
            if (sortString.matches("[A-Z]".toRegex())) {
                sortModel.sortLetters = sortString.uppercase(Locale.getDefault())
            } else {
                sortModel.sortLetters = "#"
            }

            temp.add(sortModel)
        }

        // Pages must arrive in order from 0, because a later page only adds to the list that page
        // 0 created.
        if (pageNumber == 0) {
            loadedDataList = temp
        } else {
            loadedDataList?.addAll(temp)
        }

        return loadedDataList!!
    }
}
