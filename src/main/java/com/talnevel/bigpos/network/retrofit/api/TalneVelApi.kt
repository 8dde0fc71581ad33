package com.talnevel.bigpos.network.retrofit.api

import com.talnevel.bigpos.entity.common.CommonBlankRequest
import com.talnevel.bigpos.entity.common.CommonMercNoReq
import com.talnevel.bigpos.entity.common.CommonPmmerIdRequest
import com.talnevel.bigpos.entity.common.CommonRequest
import com.talnevel.bigpos.entity.common.CommonResponse
import com.talnevel.bigpos.entity.request.AccountCardChangeRequest
import com.talnevel.bigpos.entity.request.AddRnImageRequest
import com.talnevel.bigpos.entity.request.AddRnImageUrlRequest
import com.talnevel.bigpos.entity.request.AddressRequest
import com.talnevel.bigpos.entity.request.BankBranchRequest
import com.talnevel.bigpos.entity.request.BankCardInfoRequest
import com.talnevel.bigpos.entity.request.BindingTerminalRequest
import com.talnevel.bigpos.entity.request.BranchActivityRequest
import com.talnevel.bigpos.entity.request.BranchTerminalBindRequest
import com.talnevel.bigpos.entity.request.CardAuthRequest
import com.talnevel.bigpos.entity.request.ChangePasswordRequest
import com.talnevel.bigpos.entity.request.DayAmountRequest
import com.talnevel.bigpos.entity.request.DayOrHistoryRequest
import com.talnevel.bigpos.entity.request.DiscountGetRequest
import com.talnevel.bigpos.entity.request.ForgetPwdRequest
import com.talnevel.bigpos.entity.request.HeadlinesRequest
import com.talnevel.bigpos.entity.request.InsertReadLogRequest
import com.talnevel.bigpos.entity.request.JoinCollectAttention
import com.talnevel.bigpos.entity.request.LegalPersonRequest
import com.talnevel.bigpos.entity.request.LocalRequest
import com.talnevel.bigpos.entity.request.LoginRequest
import com.talnevel.bigpos.entity.request.MccRequest
import com.talnevel.bigpos.entity.request.MercAddressRequest
import com.talnevel.bigpos.entity.request.MercAndTypeRequest
import com.talnevel.bigpos.entity.request.MercInfoRequest
import com.talnevel.bigpos.entity.request.MerchantBranchAddRequest
import com.talnevel.bigpos.entity.request.MerchantBranchInfoRequest
import com.talnevel.bigpos.entity.request.MerchantBranchStatRequest
import com.talnevel.bigpos.entity.request.MerchantBranchUpdateRequest
import com.talnevel.bigpos.entity.request.MerchantQueryRequest
import com.talnevel.bigpos.entity.request.NoParamRequest
import com.talnevel.bigpos.entity.request.OCRBankCardRequest
import com.talnevel.bigpos.entity.request.OCRBankNameRequest
import com.talnevel.bigpos.entity.request.OfficialMessageDetailsRequest
import com.talnevel.bigpos.entity.request.OfficialMessageRequest
import com.talnevel.bigpos.entity.request.OnlyShopIdRequest
import com.talnevel.bigpos.entity.request.ProvinceCityCountyInfoRequest
import com.talnevel.bigpos.entity.request.PushRequest
import com.talnevel.bigpos.entity.request.ReUploadImageInfoRequest
import com.talnevel.bigpos.entity.request.ReceiveCardRequest
import com.talnevel.bigpos.entity.request.RegionRequest
import com.talnevel.bigpos.entity.request.RegisterAccountRequest
import com.talnevel.bigpos.entity.request.RegisterCodeVerifyRequest
import com.talnevel.bigpos.entity.request.RegisterRequest
import com.talnevel.bigpos.entity.request.ScanGetShopInfoRequest
import com.talnevel.bigpos.entity.request.ScanGetShopOpenStatusRequest
import com.talnevel.bigpos.entity.request.ScanOpenRequest
import com.talnevel.bigpos.entity.request.ScanpayReportRequest
import com.talnevel.bigpos.entity.request.ShopLocalRequest
import com.talnevel.bigpos.entity.request.TerminalSelectRequest
import com.talnevel.bigpos.entity.request.TestValidatorReqAndResp
import com.talnevel.bigpos.entity.request.TimelyMessageDetailsRequest
import com.talnevel.bigpos.entity.request.TimelyMessageRequest
import com.talnevel.bigpos.entity.request.TradeDetailAttentionShopRequest
import com.talnevel.bigpos.entity.request.TradeDetailsRequest
import com.talnevel.bigpos.entity.request.UnionPayProvinceRequest
import com.talnevel.bigpos.entity.request.UnionpayMercInfoResponse
import com.talnevel.bigpos.entity.request.UpLoadShopInfoRequest
import com.talnevel.bigpos.entity.request.UpdateMercImgRequest
import com.talnevel.bigpos.entity.request.UploadAuthInfoRequest
import com.talnevel.bigpos.entity.request.UploadAuthInfoResponse
import com.talnevel.bigpos.entity.request.ValidatorReqAndResp
import com.talnevel.bigpos.entity.response.ActivityInfoResponse
import com.talnevel.bigpos.entity.response.AdResponse
import com.talnevel.bigpos.entity.response.Address
import com.talnevel.bigpos.entity.response.AttentionShopNoResponse
import com.talnevel.bigpos.entity.response.BankCardIdentifyResponse
import com.talnevel.bigpos.entity.response.BankImageResponse
import com.talnevel.bigpos.entity.response.BankResponse
import com.talnevel.bigpos.entity.response.BannerAdvertisingResponse
import com.talnevel.bigpos.entity.response.BranchActivityResponse
import com.talnevel.bigpos.entity.response.BranchMerchantInfoResponse
import com.talnevel.bigpos.entity.response.BranchesListResponse
import com.talnevel.bigpos.entity.response.CardAuthInfoResponse
import com.talnevel.bigpos.entity.response.CardRecordResponse
import com.talnevel.bigpos.entity.response.CheckMercStatusResponse
import com.talnevel.bigpos.entity.response.ChooseStyleParentList
import com.talnevel.bigpos.entity.response.DayAmountResponse
import com.talnevel.bigpos.entity.response.DeductionDetailResponse
import com.talnevel.bigpos.entity.response.DeductionDetailSumResponse
import com.talnevel.bigpos.entity.response.DeductionRestSumResponse
import com.talnevel.bigpos.entity.response.DedutionDetailResponse
import com.talnevel.bigpos.entity.response.DiscountGetResponse
import com.talnevel.bigpos.entity.response.HeadlinesResponse
import com.talnevel.bigpos.entity.response.InsertReadLogResponse
import com.talnevel.bigpos.entity.response.InsuranceDetailsResponse
import com.talnevel.bigpos.entity.response.InsuranceV2Response
import com.talnevel.bigpos.entity.response.LegalPersonResponse
import com.talnevel.bigpos.entity.response.LocalResponse
import com.talnevel.bigpos.entity.response.LoginResponse
import com.talnevel.bigpos.entity.response.MccResponse
import com.talnevel.bigpos.entity.response.MercMccResponse
import com.talnevel.bigpos.entity.response.MerchantBranchInfoResponse
import com.talnevel.bigpos.entity.response.MerchantBranchStatResponse
import com.talnevel.bigpos.entity.response.MerchantList
import com.talnevel.bigpos.entity.response.MerchantNo
import com.talnevel.bigpos.entity.response.MerchantsInfoResponse
import com.talnevel.bigpos.entity.response.OcrBankNameResponse
import com.talnevel.bigpos.entity.response.OfficialMessageDetailsResponse
import com.talnevel.bigpos.entity.response.OfficialMessageResponse
import com.talnevel.bigpos.entity.response.OpenInsuranceResponse
import com.talnevel.bigpos.entity.response.ProvinceCityCountyResponse
import com.talnevel.bigpos.entity.response.RegionInfo
import com.talnevel.bigpos.entity.response.RnImageResponse
import com.talnevel.bigpos.entity.response.RnImageUrlResponse
import com.talnevel.bigpos.entity.response.SaveMercRouteFlagRespose
import com.talnevel.bigpos.entity.response.ScanGetShopInfoResponse
import com.talnevel.bigpos.entity.response.ScanOpenPayStatusResponse
import com.talnevel.bigpos.entity.response.ScanOpenStatusResponse
import com.talnevel.bigpos.entity.response.SelectOneDayResponse
import com.talnevel.bigpos.entity.response.TerminalQueryResponse
import com.talnevel.bigpos.entity.response.TimelyMessageDetailsResponse
import com.talnevel.bigpos.entity.response.TimelyMessageResponse
import com.talnevel.bigpos.entity.response.TradeDetailsResponse
import com.talnevel.bigpos.entity.response.Trading
import com.talnevel.bigpos.entity.response.UnionPayProvinceResponse
import com.talnevel.bigpos.entity.response.UnionpayMccResponse
import com.talnevel.bigpos.entity.response.UpLoadShopInfoResponse
import com.talnevel.bigpos.entity.response.UserStatusResponse
import com.talnevel.bigpos.entity.response.VersionInfo
import com.talnevel.bigpos.entity.response.VersionRequest

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * @Des:接口管理
 */
interface TalneVelApi {
    /**
     * 获取服务端版本信息
     */
    @POST("app/checkVersion")
    fun updatePhoneVersion(@Body personRequest: CommonRequest<VersionRequest>): Observable<CommonResponse<VersionInfo>>

    /**
     * 获取验证码
     */
    @POST("app/register/getSmsCode")
    fun sendMsgRegister(@Body personRequest: CommonRequest<TestValidatorReqAndResp>): Observable<CommonResponse<ValidatorReqAndResp>>

    /**
     * 获取验证码（忘记密码）
     */
    @POST("app/forgetpwd/getSmsCode")
    fun sendMsgValidator(@Body personRequest: CommonRequest<TestValidatorReqAndResp>): Observable<CommonResponse<ValidatorReqAndResp>>

    /**
     * 下载头部广告显示
     */
    @POST("activity/selectHeadline")
    fun headlines(@Body personRequest: CommonRequest<HeadlinesRequest>): Observable<CommonResponse<List<HeadlinesResponse>>>

    /**
     * 查询官方消息
     */
    @POST("official/selectOfficialList")
    fun officialMessage(@Body personRequest: CommonRequest<OfficialMessageRequest>): Observable<CommonResponse<List<OfficialMessageResponse>>>

    /**
     * 查询官方消息详情
     */
    @POST("official/selectOfficialInfo")
    fun officialMessageDetails(@Body personRequest: CommonRequest<OfficialMessageDetailsRequest>): Observable<CommonResponse<OfficialMessageDetailsResponse>>

    /**
     * 查询即时消息
     */
    @POST("push/findPushList")
    fun timelyMessage(@Body personRequest: CommonRequest<TimelyMessageRequest>): Observable<CommonResponse<List<TimelyMessageResponse>>>

    /**
     * 查询即使消息详情
     */
    @POST("push/findPushMessageById")
    fun timelyMessageDetails(@Body personRequest: CommonRequest<TimelyMessageDetailsRequest>): Observable<CommonResponse<TimelyMessageDetailsResponse>>

    /**
     * 查询历史交易明细(含当天明细)
     */
    @POST("merchantApp/queryHistoryTradeDetailInfo")
    fun historyTradingDetails(@Body personRequest: CommonRequest<TradeDetailsRequest>): Observable<CommonResponse<TradeDetailsResponse>>

    /**
     * 查询当日交易明细
     */
    @POST("merchantApp/queryTodayTradeDetailInfo")
    fun todayTradingDetails(@Body personRequest: CommonRequest<TradeDetailsRequest>): Observable<CommonResponse<TradeDetailsResponse>>

    /**
     * app登录
     */
    @POST("app/login")
    fun login(@Body personRequest: CommonRequest<LoginRequest>): Observable<CommonResponse<LoginResponse>>

    /**
     * logout（登出）
     */
    @POST("user/logout")
    fun logout(@Body personRequest: CommonRequest<CommonBlankRequest>): Observable<CommonResponse<Any>>

    /**
     * 修改登录密码
     */
    @POST("user/editPassword")
    fun changePassword(@Body personRequest: CommonRequest<ChangePasswordRequest>): Observable<CommonResponse<Any>>

    /**
     * 用户注册
     */
    @POST("app/saveAppuser")
    fun register(@Body personRequest: CommonRequest<RegisterRequest>): Observable<CommonResponse<String>>

    /**
     * 用户注册(重复注册进行覆盖)
     */
    @POST("app/saveAppuser")
    fun registerAccount(@Body personRequest: CommonRequest<RegisterAccountRequest>): Observable<CommonResponse<String>>

    /**
     * 验证注册返回的code
     * (判断用户是否重复注册)
     */
    @POST("app/checkCode")
    fun registerCodeVerify(@Body personRequest: CommonRequest<RegisterCodeVerifyRequest>): Observable<CommonResponse<Any>>

    /**
     * 忘记密码后修改密码
     */
    @POST("app/resetPassword")
    fun userForgetPwd(@Body personRequest: CommonRequest<ForgetPwdRequest>): Observable<CommonResponse<Any>>

    /**
     * 获取菜单栏广告
     */
    @POST("activity/selectAdsImg")
    fun getAdImg(@Body personRequest: CommonRequest<HeadlinesRequest>): Observable<CommonResponse<AdResponse>>

    /**
     * 获取免费刷卡活动信息
     */
    @POST("raiseAmount/selectIncreaseAmountInfo")
    fun cardAuthInfo(@Body personRequest: CommonRequest<OnlyShopIdRequest>): Observable<CommonResponse<CardAuthInfoResponse>>

    /**
     * 免费刷卡OCR
     */
    @POST("mercManage/uploadAllBankFile")
    fun cardAuthOcr(@Body personRequest: CommonRequest<AddRnImageRequest>): Observable<CommonResponse<BankImageResponse>>

    /**
     * 提交免费刷卡oss图片
     */
    @POST("raiseAmount/cardAuth")
    fun cardAuth(@Body personRequest: CommonRequest<CardAuthRequest>): Observable<CommonResponse<Any>>

    /**
     * 刷卡记录
     */
    @POST("raiseAmount/selectCardAuthList")
    fun cardAuthRecord(@Body personRequest: CommonRequest<OnlyShopIdRequest>): Observable<CommonResponse<List<CardRecordResponse>>>

    /**
     * 提升额度
     */
    @POST("raiseAmount/increaseAmount")
    fun cardIncrease(@Body personRequest: CommonRequest<CardAuthRequest>): Observable<CommonResponse<Any>>

    /**
     * 获取正面ocr信息
     */
    @POST("mercManage/ocrImgInfo")
    fun ocrAuthImageNew(@Body personRequest: CommonRequest<AddRnImageRequest>): Observable<CommonResponse<RnImageResponse>>

    /**
     * 上传商户图片
     */
    @POST("mercManage/uploadMerchantFile")
    fun upLoadAuthImage(@Body personRequest: CommonRequest<AddRnImageRequest>): Observable<CommonResponse<RnImageResponse>>

    /**
     * 保存商户信息(图片url)
     */
    @POST("mercManage/saveMercInit")
    fun upLoadAuthImageUrl(@Body personRequest: CommonRequest<AddRnImageUrlRequest>): Observable<CommonResponse<RnImageUrlResponse>>

    /**
     * 查询法人商户详细信息
     */
    @POST("raiseAmount/getLpPersonInfo")
    fun getLpPersonInfo(@Body personRequest: CommonRequest<LegalPersonRequest>): Observable<CommonResponse<LegalPersonResponse>>

    /**
     * 修改地址
     */
    @POST("mercManage/updateMercAddress")
    fun updateMercAddress(@Body personRequest: CommonRequest<MercAddressRequest>): Observable<CommonResponse<Any>>

    /**
     * 修改商户图片
     */
    @POST("mercManage/updateMercImg")
    fun updateMercImg(@Body personRequest: CommonRequest<UpdateMercImgRequest>): Observable<CommonResponse<Any>>

    /**
     * 修改商铺信息
     */
    @POST("mercManage/updateMercInfo")
    fun updateMercInfo(@Body personRequest: CommonRequest<MercInfoRequest>): Observable<CommonResponse<Any>>

    /**
     * 完善商铺信息
     */
    @POST("mercManage/improveInfo")
    fun improveInfo(@Body personRequest: CommonRequest<UpLoadShopInfoRequest>): Observable<CommonResponse<UpLoadShopInfoResponse>>

    /**
     * 获取最新app地点
     */
    @POST("appLocal/getLastLocal")
    fun getLastLocal(@Body personRequest: CommonRequest<ShopLocalRequest>): Observable<CommonResponse<LocalResponse>>

    /**
     * 保存app地点
     */
    @POST("appLocal/updateLocal")
    fun updateLocal(@Body personRequest: CommonRequest<LocalRequest>): Observable<CommonResponse<Any>>

    /**
     * 查询商户能否进件接口
     */
    @POST("mercManage/checkMercStatus")
    fun checkMercStatus(@Body personRequest: CommonRequest<OnlyShopIdRequest>): Observable<CommonResponse<CheckMercStatusResponse>>

    /**
     * 更新商户图片信息
     */
    @POST("mercManage/updateImages")
    fun updateBankImages(@Body personRequest: CommonRequest<BankCardInfoRequest>): Observable<CommonResponse<Any>>

    /**
     * 修改法人信息
     */
    @POST("mercManage/updateMercPerson")
    fun uploadAuthInfo(@Body personRequest: CommonRequest<UploadAuthInfoRequest>): Observable<CommonResponse<UploadAuthInfoResponse>>

    /**
     * 新-商户收款
     */
    @POST("merchantApp/queryMerchantTodayTradeInfo")
    fun queryMerchantTodayTradeInfo(@Body personRequest: CommonRequest<DayOrHistoryRequest>): Observable<CommonResponse<List<Trading>>>

    /**
     * 查询当月历史交易信息
     */
    @POST("merchantApp/queryMerchantHistoryTradeInfo")
    fun queryMerchantHistoryTradeInfo(@Body personRequest: CommonRequest<DayOrHistoryRequest>): Observable<CommonResponse<List<Trading>>>

    /**
     * 根据商户号查询当日交易总额及当日文档到账总额
     */
    @POST("merchantApp/queryMerchantTodayTradeAmount")
    fun queryMerchantTodayTradeAmount(@Body personRequest: CommonRequest<DayAmountRequest>): Observable<CommonResponse<DayAmountResponse>>

    /**
     * 根据商户shopNo分支终端Id传入，查询机具激活信息
     */
    @POST("crmMercCashinfo/selectTermActionInfo")
    fun queryActivityInfo(@Body personRequest: CommonRequest<DayAmountRequest>): Observable<CommonResponse<ActivityInfoResponse>>


    /**
     * 重新提交商户图片
     */
    @POST("mercManage/resubmit")
    fun resubmit(@Body personRequest: CommonRequest<ReUploadImageInfoRequest>): Observable<CommonResponse<Any>>

    /**
     * 绑定商户银行卡号
     */
    @POST("mercManage/bindMercBank")
    fun bindMercBank(@Body personRequest: CommonRequest<ReceiveCardRequest>): Observable<CommonResponse<Any>>

    /**
     * 商户银行卡修改
     */
    @POST("mercManage/updateMercBankCard")
    fun changeAccountCard(@Body personRequest: CommonRequest<AccountCardChangeRequest>): Observable<CommonResponse<Any>>

    /**
     * 根据经纬度获取省市县信息(ios)
     */
    @POST("route/queryProviceCityCountyInfo")
    fun getProvinceCityCountyInfo(@Body provinceCityCountyInfoRequest: CommonRequest<ProvinceCityCountyInfoRequest>)
            : Observable<CommonResponse<ProvinceCityCountyResponse>>

    /**
     * 转码
     */
    @POST("route/queryProviceCityDetailInfo")
    fun getAddressInfo(@Body provinceCityCountyInfoRequest: CommonRequest<ProvinceCityCountyInfoRequest>)
            : Observable<CommonResponse<ProvinceCityCountyResponse>>

    /**
     * 根据省市查询支行
     */
    @POST("mercManage/getBankInfoByPCodAndCity")
    fun getBankBranchName(@Body addressRequest: CommonRequest<BankBranchRequest>)
            : Observable<CommonResponse<List<BankResponse>>>

    /**
     * 根据关键词获取对应的信息(省或市)
     */
    @POST("mercManage/getProvincesOrCity")
    fun getAddress(@Body addressRequest: CommonRequest<AddressRequest>)
            : Observable<CommonResponse<List<Address>>>

    /**
     * 根据省市查询
     */
    @POST("identiAndBank/getBankInfoByPCodAndCity")
    fun getBankBranchList(@Body addressRequest: CommonRequest<BankBranchRequest>)
            : Observable<CommonResponse<List<BankResponse>>>
    /**
     * 获取银行卡
     * identiAndBank/ocrbankCard
     */
    @POST("identiAndBank/ocrbankCard")
    fun ocrBankCard(@Body addressRequest: CommonRequest<OCRBankCardRequest>)
            : Observable<CommonResponse<BankCardIdentifyResponse>>

    /**
     * 根据卡号查询银行卡名字
     * identiAndBank/getCardBankName
     */
    @POST("identiAndBank/getCardBankName")
    fun getCardBankName(@Body addressRequest: CommonRequest<OCRBankNameRequest>)
            : Observable<CommonResponse<OcrBankNameResponse>>

    /**
     * 开通保险接口
     */
    @POST("insurance/openInsurance")
    fun openInsurance(@Body insuranceDetailsRequest: CommonRequest<OpenInsuranceResponse>)
            : Observable<CommonResponse<Any>>

    /**
     *  关闭保险接口
     */
    @POST("insurance/offInsurance")
    fun offInsurance(@Body insuranceDetailsRequest: CommonRequest<OpenInsuranceResponse>)
            : Observable<CommonResponse<Any>>

    /**
     * 查询商户的保险开通状态
     */
    @POST("insurance/selectHistory")
    fun selectHistory(@Body dayAndHistoryRequest: CommonRequest<SelectOneDayResponse>)
            : Observable<CommonResponse<InsuranceDetailsResponse>>
    /**
     *  商户开通保险或购买保险
     */
    @POST("insurance/userDerialSts")
    fun userDerialSts(@Body mercAndTypeRequest: CommonRequest<MercAndTypeRequest>)
            : Observable<CommonResponse<InsuranceV2Response>>

    /**
     * 查询商户第一次开通保险或购买保险的时间
     * insurance/selectOneDay
     */
    @POST("insurance/selectOneDay")
    fun selectOneDay(@Body dayAndHistoryRequest: CommonRequest<SelectOneDayResponse>)
            : Observable<CommonResponse<InsuranceDetailsResponse>>
    /**
     * 商户优惠券参与行为记录信息
     * coupon/getCouponInfo
     */
    @POST("coupon/getCouponInfo")
    fun getCouponInfo(@Body branchesListRequest: CommonRequest<OpenInsuranceResponse>)
            : Observable<CommonResponse<List<BranchesListResponse>>>

    /**
     * 商户优惠券领取
     * coupon/couponReceive
     */
    @POST("coupon/couponReceive")
    fun couponReceive(@Body discountGetRequest: CommonRequest<DiscountGetRequest>)
            : Observable<CommonResponse<DiscountGetResponse>>

    /**
     * 优惠券已拥有时长
     * coupon/getCouponRestAmtSum
     */
    @POST("coupon/getCouponRestAmtSum")
    fun getCouponRestAmtSum(@Body discountGetRequest: CommonRequest<OpenInsuranceResponse>)
            : Observable<CommonResponse<DeductionRestSumResponse>>

    /**
     * 优惠券抵扣记录
     * coupon/getCouponPayDetails
     */
    @POST("coupon/getCouponPayDetails")
    fun getCouponPayDetails(@Body dedutionDetailRequest: CommonRequest<DedutionDetailResponse>)
            : Observable<CommonResponse<List<DeductionDetailResponse>>>

    /**
     * 根据商户id查询抵扣时长信息
     * coupon/getCouponPayDetailsSum
     */
    @POST("coupon/getCouponPayDetailsSum")
    fun getCouponPayDetailsSum(@Body dedutionDetailRequest: CommonRequest<DedutionDetailResponse>)
            : Observable<CommonResponse<DeductionDetailSumResponse>>

    /**
     * 获取用户可用状态
     */
    @POST("user/getUserStatus")
    fun userStatus(@Body onlyShopNoRequest: CommonRequest<NoParamRequest>)
            : Observable<CommonResponse<UserStatusResponse>>

    /**
     * 银联扫码开通接口
     * yinLian/mercScan/scanpayReport
     */
    @POST("yinLian/mercScan/scanpayReport")
    fun scanpayReport(@Body onlyShopNoRequest: CommonRequest<ScanpayReportRequest>)
            : Observable<CommonResponse<Any>>

    /**
     * 获取银联扫码商户信息
     * yinLian/mercScan/getMercInfo
     */
    @POST("yinLian/mercScan/getMercInfo")
    fun getMercInfo(@Body shopNoRequest: CommonRequest<CommonPmmerIdRequest>)
            : Observable<CommonResponse<UnionpayMercInfoResponse>>

    /**
     * 查看商户扫码开通状态
     * mercScan/isOpenScan
     */
    @POST("mercScan/isOpenScan")
    fun isOpenScan(@Body shopNoRequest: CommonRequest<ScanGetShopOpenStatusRequest>)
            : Observable<CommonResponse<ScanOpenStatusResponse>>

    /**
     * 查看商户扫码二期开通状态
     * mercScan/isOpenScanTwo
     */
    @POST("mercScan/isOpenScanTwo")
    fun isOpenScanPay(@Body shopNoRequest: CommonRequest<OnlyShopIdRequest>)
            : Observable<CommonResponse<ScanOpenPayStatusResponse>>

    /**
     *获取商户最新行业信息
     * mercScan/getScanMcc
     */
    @POST("mercScan/getScanMcc")
    fun getScanMcc(@Body mccRequest: CommonRequest<MccRequest>)
            : Observable<CommonResponse<MccResponse>>

    /**
     *获取扫码商户信息
     * mercScan/getMercInfo
     */
    @POST("mercScan/getMercInfo")
    fun getShopInfo(@Body mccRequest: CommonRequest<ScanGetShopInfoRequest>)
            : Observable<CommonResponse<ScanGetShopInfoResponse>>

    /**
     * 查询省或市信息
     * areaInfo/getProvincesOrCity
     */
    @POST("areaInfo/getProvincesOrCity")
    fun getProvincesOrCity(@Body dedutionDetailRequest: CommonRequest<UnionPayProvinceRequest>)
            : Observable<CommonResponse<List<UnionPayProvinceResponse>>>

    /**
     * 查询省份信息
     * banking/cascade/getProvince
     */
    @POST("banking/cascade/getProvince")
    fun getProvince(@Body regionRequest: CommonRequest<RegionRequest>)
            : Observable<CommonResponse<RegionInfo>>


    /**
     *银联商户行业查询
     * areaInfo/getYlShopMcc
     */
    @POST("areaInfo/getYlShopMcc")
    fun getYlShopMcc(@Body mccRequest: CommonRequest<CommonBlankRequest>)
            : Observable<CommonResponse<List<UnionpayMccResponse>>>

    /**
     * 扫码开通状态信息提交
     * mercScan/scanpayReport
     */
    @POST("mercScan/scanpayReport")
    fun openScanPay(@Body openScanPayRequest: CommonRequest<ScanOpenRequest>)
            : Observable<CommonResponse<Any>>
    /**
     * 保存经营分类信息
     * route/saveMercMcc
     */
    @POST("route/saveMercMcc")
    fun saveMercMcc(@Body openScanPayRequest: CommonRequest<MercMccResponse>)
            : Observable<CommonResponse<Any>>
    /**
     * 获取经营mcc信息
     * route/getMccData
     */
    @POST("route/getMccData")
    fun getMccData(@Body noParamRequest: CommonRequest<NoParamRequest>)
            : Observable<CommonResponse<ChooseStyleParentList>>
    /**
     * 提交最终mcc信息
     * route/saveMercRouteFlag
     */
    @POST("route/saveMercRouteFlag")
    fun saveMercRouteFlag(@Body saveMercRouteFlagRequest: CommonRequest<SaveMercRouteFlagRespose>)
            : Observable<CommonResponse<Any>>
    /**
     * 添加关注接口
     * route/joinCollectAttention
     */
    @POST("route/joinCollectAttention")
    fun joinCollectAttention(@Body joinCollectAttention: CommonRequest<JoinCollectAttention>)
            : Observable<CommonResponse<Any>>
    /**
     * 关注商户
     * route/attentionTmercId
     */
    @POST("route/attentionTmercId")
    fun attentionShop(@Body attentionShopRequest: CommonRequest<TradeDetailAttentionShopRequest>)
            : Observable<CommonResponse<Any>>
    /**
     * 收款商户查询
     * route/queryShopCollectList
     */
    @POST("route/queryShopCollectList")
    fun merchantCollection(@Body joinCollectAttention: CommonRequest<MercAndTypeRequest>)
            : Observable<CommonResponse<MerchantNo>>
    /**
     * 关注商户查询
     * route/queryAttentionShopNo
     */
    @POST("route/queryAttentionShopNo")
    fun queryAttentionShopNo(@Body joinCollectAttention: CommonRequest<MercAndTypeRequest>)
            : Observable<CommonResponse<AttentionShopNoResponse>>
    /**
     * 修改关注接口
     * route/changeAttention
     */
    @POST("route/changeAttention")
    fun changeAttention(@Body changeAttention: CommonRequest<JoinCollectAttention>)
            : Observable<CommonResponse<Any>>
    /**
     * 取消收款接口
     * route/cancelCollectionAttention
     */
    @POST("route/cancelCollectionAttention")
    fun cancelCollectionAttention(@Body cancelCollectionAttention: CommonRequest<JoinCollectAttention>)
            : Observable<CommonResponse<AttentionShopNoResponse>>
    /**
     * 商户终端号列表查询
     * route/shopTermNoList
     */
    @POST("route/shopTermNoList")
    fun merchantQuery(@Body cancelCollectionAttention: CommonRequest<MerchantQueryRequest>)
            : Observable<CommonResponse<MerchantList>>
    /**
     * 商户查询机器交易信息查询(新)
     * merchantApp/queryMerchantTermInfo
     */
    @POST("merchantApp/queryMerchantTermInfo")
    fun queryBranchActivity(@Body cancelCollectionAttention: CommonRequest<BranchActivityRequest>)
            : Observable<CommonResponse<List<BranchActivityResponse>>>
    /**
     * 获取广告轮播信息广告图片信息查询(新)
     * bannerManage/selectBanners
     */
    @POST("bannerManage/selectBanners")
    fun bannerAdvertising(@Body cancelCollectionAttention: CommonRequest<HeadlinesRequest>)
            : Observable<CommonResponse<List<BannerAdvertisingResponse>>>
    /**
     * 优惠券点击记录信息
     * official/insertReadLog
     */
    @POST("official/insertReadLog")
    fun insertReadLog(@Body insertReadLog: CommonRequest<InsertReadLogRequest>)
            : Observable<CommonResponse<InsertReadLogResponse>>
    /**
     * 终端绑定商户信息
     * termBind/selectTerminfo
     */
    @POST("termBind/selectTerminfo")
    fun queryTerminal(@Body onlyTerminalRequest: CommonRequest<TerminalSelectRequest>)
            : Observable<CommonResponse<TerminalQueryResponse>>
    /**
     * app终端绑定商户接口
     * termBind/appBdTerm
     */
    @POST("termBind/appBdTerm")
    fun bindingTerminal(@Body bindingTerminalRequest: CommonRequest<BindingTerminalRequest>)
            : Observable<CommonResponse<Any>>
    /**
     * app极光推动设备绑定
     * appPush/init
     */
    @POST("appPush/init")
    fun beingPushed(@Body beingPushedRequest: CommonRequest<PushRequest>)
            : Observable<CommonResponse<Any>>
    /**
     * 终端关注接口
     * branch/bdTerm
     */
    @POST("branch/bdTerm")
    fun branchTerminalBind(@Body branchTerminalBindRequest: CommonRequest<BranchTerminalBindRequest>)
            : Observable<CommonResponse<Any>>
    /**
     * 终端和商户关系及商户信息查询
     * branch/getAllBranchById
     */
    @POST("branch/getAllBranchById")
    fun getMerchantBranchList(@Body merchantBranchStatReq: CommonRequest<MerchantBranchStatRequest>)
            : Observable<CommonResponse<List<MerchantBranchStatResponse>>>
    /**
     *商户主要信息查询
     * branch/getInfoByBranchId
     */
    @POST("branch/getInfoByBranchId")
    fun branchInfo(@Body branchInfo: CommonRequest<MerchantBranchInfoRequest>)
            : Observable<CommonResponse<MerchantBranchInfoResponse>>
    /**
     *商户主要信息查询
     * branch/getInfoByPmmerId
     */
    @POST("branch/getInfoByPmmerId")
    fun merchantInfo(@Body merchantInfo: CommonRequest<OnlyShopIdRequest>)
            : Observable<CommonResponse<BranchMerchantInfoResponse>>
    /**
     *终端和商户关系及商户信息更新，添加旗下终端关系(更新)
     * branch/addBranch
     */
    @POST("branch/addBranch")
    fun branchAdd(@Body branchInfo: CommonRequest<MerchantBranchAddRequest>)
            : Observable<CommonResponse<Any>>
    /**
     *终端和商户关系及商户信息更新
     * branch/updBranch
     */
    @POST("branch/updBranch")
    fun branchUpdate(@Body branchInfo: CommonRequest<MerchantBranchUpdateRequest>)
            : Observable<CommonResponse<Any>>
    /**
     * 获取商户银行和盟码信息(综合数据)
     * appMerchant/getMerchantInfo
     */
    @POST("appMerchant/getMerchantInfo")
    fun merchantsInfo(@Body branchInfo: CommonRequest<CommonMercNoReq>)
            : Observable<CommonResponse<MerchantsInfoResponse>>

    /**
     * 代理商户上传图片
     * mercManage/agentMerchantUploadImage
     */
    @POST("mercManage/agentMerchantUploadImage")
    fun agentMerchantUploadImage(@Body agentMerchantUploadImage: CommonRequest<OnlyShopIdRequest>)
            : Observable<CommonResponse<Any>>

    /**
     * 绑定新银行卡信息
     * mercManage/uploadMerchantFile
     */
    @POST("mercManage/uploadMerchantFile")
    fun upLoadBankImage(@Body personRequest: CommonRequest<AddRnImageRequest>): Observable<CommonResponse<BankImageResponse>>
}
