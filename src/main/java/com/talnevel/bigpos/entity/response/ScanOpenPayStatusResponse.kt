package com.talnevel.bigpos.entity.response

/**
 * All four statuses are nullable strings, so compare codes as text and handle null separately from
 * any listed value.
 */
data class ScanOpenPayStatusResponse(
        val wxStatus: String?,  //	微信商户类型   0新商户、1新商户、2新商户等待审核 、3老商户微信授权中、 22老商户平安审核中、4老商户
        val alpStatus: String?,      //	支付宝贴牌状态   S-待申请、F-入驻失败、P-入驻中、Z-转账待核、A-审核通过、B-重算激活、C-激活、R-审核拒绝、X-破产清退、D-解约、I-供应商初始化中、
//		COMPLAINVALIDATION：提交商家自助入驻行为合法性证明、NOFINISH：商家资料未完善、
//		WAITINGREVIEW：待复审、REVIEWING：复审中、REVIEWFAIL：复审被驳回、SEALMERCHANT_SUCCESS：商户信息（不含签约信息）提交成功（已银行实名验证）、BATCHFILING：待BD备案、PREOPENACCOUNT：待开户、AUTHORIZEDPAYMENT：待授权打款
        val isWeixinAuth: String?,		//微信授权标识 0无授权 1是授权
        val yinLianStatus: String?		//银联商户进件状态  02待审批，03审批中，04审批驳回，05待签约，06待激活，07已激活
)
