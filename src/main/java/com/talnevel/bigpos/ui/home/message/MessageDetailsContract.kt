/*
 * Defines the presenter and view pair for the message details screen. The view calls the three
 * presenter requests, and the presenter reports back through the matching View callbacks, each of
 * which accepts null data.
 */
package com.talnevel.bigpos.ui.home.message

import com.talnevel.bigpos.core.base.IBaseView
import com.talnevel.bigpos.entity.response.InsertReadLogResponse
import com.talnevel.bigpos.entity.response.OfficialMessageDetailsResponse
import com.talnevel.bigpos.entity.response.TimelyMessageDetailsResponse

/**
 *@Package: com.talnevel.bigpos.ui.home.message
 *@Description: 消息详情页的P、V约束
 */
interface MessageDetailsContract {

    interface Presenter{
        fun timelyMessageDetails(pushMessageLogId: String)
        fun officialMessageDetails(msgId: String)
        /**
         * The activity passes the message id and AppConfig.pmmerId as userId.
         */
        fun insertReadLog(msgId: String, userId: String)
    }

    interface View : IBaseView {
        fun timelyMessageDetailsSuccess(data: TimelyMessageDetailsResponse?)
        fun officialMessageDetailsSuccess(data: OfficialMessageDetailsResponse?)
        fun readLogInsert(response: InsertReadLogResponse?)
    }
}
