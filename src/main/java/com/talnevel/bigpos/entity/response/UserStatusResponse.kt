package com.talnevel.bigpos.entity.response

/**
 * Status fields are plain strings, not numbers; compare against codes like "1", "0", "3", and note
 * bindStatus also allows "5". onOffPopUp defaults to false when omitted, but an explicit null
 * still leaves it null.
 */
data class UserStatusResponse(
        val mercNo:String,                 //商户编号
        val recordId:Long,                    //用户id
        val pmmerId:String,                //用户手机号
        val regAccno:String,               //注册方式
        val agentAccno:String,             //代理商账户
        val mercStatus:String,             //商户状态  1:开通，0:关闭，3: 审核中
        val bindStatus:String,             //商户状态  1:开通，0:关闭，3: 审核中 5：解绑
        val mercType:String,               //商户类型 1 刷卡 2 扫码 3 代理商
        val increaseStatus:String,         //增值业务状态  1:开通，0:关闭, 2:审核中
        val onoffBranch:String,            //是否有下级代理商 0否1是2是审核中
        val regFlag:String?,               //注册标志 N正常 B补办
        val checkRemark:String?,           //审核信息回显
        val actType:String?,               //绑定分店必填参数：是否注册商户号 注册R填R 、绑定 Y
        val onoffStatus:String?,          //线下状态
        val mercinsuranceStatus:String?,   //保险状态
        val couponStatus:String?,          //卡券状态
        val mercName:String?,              //商户名称
        val onOffPopUp:Boolean?=false,

        val lpName:String?

        )
