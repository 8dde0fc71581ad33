package com.talnevel.bigpos.entity.response

/**
 * 登录
 */
data  class LoginResponse(
        /**
         * 合作方商户号
         */
        val mercNo:String,
        /**
         * 商户简称
         */
        val mercName:String,
        /**
         * 注册中间表id
         */
        var recordId:String,
        /**
         * 钱包id
         */
        var pmmerId:String?,
        /**
         * 注册手机号
         */
        val regAccno:String,
        /**
         * 注册密码
         */
        val regPasswd:String,
        /**
         * 商户激活状态
         */
        val mercStatus:String,
        /**
         * 绑定状态
         */
        val bindStatus:String,
        /**
         * 商户开通状态
         */
        val isOpen:String?,
        /**
         * 是否显示商户
         */
        val isShow:String?,
        /**
         * 业务名称
         */
        val regFlag:String?,
        /**
         * lp简称
         */
        val lpName:String?,
        /**
         * 通道标识
         */
        val routeFlagShow:String,
        /**
         * 拒件原因
         */
        val checkRemark:String
)
