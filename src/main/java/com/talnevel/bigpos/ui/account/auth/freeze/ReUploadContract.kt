package com.talnevel.bigpos.ui.account.auth.freeze

import com.talnevel.bigpos.core.base.IBaseView

/**
 * @Use:重新上传商户信息
 */

interface ReUploadContract {

    /**
     * Presenter side of the merchant re-upload flow. Results come back through View: rnIDCardInfo
     * or rnIDCardError after each image upload, and reUploadImageInfoSuccess after the final
     * submit.
     */
    interface Presenter {

        /**
         * 上传图片信息
         * @param type Int
         * @param base64Str String
         */
        fun uploadAuthImage(type: Int, base64Str: String)

        /**
         * 上传银行卡图片信息
         * @param type Int
         * @param base64Str String
         */
        fun uploadAuthBankImage(type: Int, base64Str: String)


        /**
         * 重新上传商户信息内容
         * @param imgPath String
         */
        fun reUploadImageInfo(imgPath: String)
    }

    /**
     * @Use:View接口
     */

    interface View : IBaseView {

        /**
         * 识别身份证成功
         */
        fun rnIDCardInfo(name: String?,no: String?,validity: String?,url: String?)

        /**
         * 识别身份证失败
         */
        fun rnIDCardError(msg: String?)


        /**
         * 重新上传图片信息成功
         */
        fun reUploadImageInfoSuccess()
    }
}
