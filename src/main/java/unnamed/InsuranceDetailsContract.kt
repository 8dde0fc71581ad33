/*
 * Pairs a view and presenter for insurance detail queries: the presenter asks for one day's
 * details or for history, and the view receives each nullable response.
 */
package unnamed

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.response.InsuranceDetailsResponse
import com.talnevel.bigpos.entity.response.SelectOneDayResponse

interface InsuranceDetailsContract {

    interface View : IBaseView {
        //根据日期查询明细返回
        fun getSelectDayDetailsReturn(response: InsuranceDetailsResponse?)

        //查询历史明细
        fun getselectHistoryReturn(response: InsuranceDetailsResponse?)
    }

    interface Presenter {
        //根据日期查询明细
        fun getSelectDayDetails(parame: SelectOneDayResponse)

        //查询历史明细
        fun getselectHistory(parame: SelectOneDayResponse)
    }
}
