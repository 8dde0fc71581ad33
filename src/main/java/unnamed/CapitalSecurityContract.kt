/*
 * Pairs a view and presenter for opening capital security insurance: the presenter submits the
 * request, and the view is told when it returns, without a result.
 */
package unnamed

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.response.OpenInsuranceResponse

interface CapitalSecurityContract {

    interface View : IBaseView {
        //获取开通资金安全险返回结果
        fun getOpenInsuranceReturn()
    }

    interface Presenter {
        //开通资金安全险
        fun getOpenInsurance(parame: OpenInsuranceResponse)
    }
}
