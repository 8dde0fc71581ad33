/*
 * Declares message calls: paged official and timely message lists, their detail lookups, headline
 * lists and recording that a user has read a message. Each method ends with a receiver lambda that
 * configures a SimpleDataResponseListener for the CommonResponse it expects.
 */
package com.talnevel.bigpos.service.model

import com.talnevel.bigpos.core.listener.SimpleDataResponseListener
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.response.HeadlinesResponse
import com.talnevel.bigpos.entity.response.InsertReadLogResponse
import com.talnevel.bigpos.entity.response.OfficialMessageDetailsResponse
import com.talnevel.bigpos.entity.response.OfficialMessageResponse
import com.talnevel.bigpos.entity.response.TimelyMessageDetailsResponse
import com.talnevel.bigpos.entity.response.TimelyMessageResponse

interface IMessageModel {
    /**
     * Paging uses both pageNumber and pageSize. timelyMessage takes the same pair but is keyed by
     * odSign instead of odName and userId.
     */
    fun officialMessage(odName: String, userId: String, pageNumber: Int, pageSize: Int,
                        response: SimpleDataResponseListener<CommonResponse<List<OfficialMessageResponse>>>.() -> Unit)

    fun officialMessageDetails(msgId: String,
                               response: SimpleDataResponseListener<CommonResponse<OfficialMessageDetailsResponse>>.() -> Unit)

    /**
     * headlines has no paging parameters, so its list comes back in one response.
     */
    fun headlines(odName: String, response: SimpleDataResponseListener<CommonResponse<List<HeadlinesResponse>>>.() -> Unit)

    fun insertReadLog(msgId: String, userId: String,
                      response: SimpleDataResponseListener<CommonResponse<InsertReadLogResponse>>.() -> Unit)

    fun timelyMessage(odSign: String, pageNumber: Int, pageSize: Int,
                      response: SimpleDataResponseListener<CommonResponse<List<TimelyMessageResponse>>>.() -> Unit)

    fun timelyMessageDetails(pushMessageLogId: String,
                             response: SimpleDataResponseListener<CommonResponse<TimelyMessageDetailsResponse>>.() -> Unit)
}
