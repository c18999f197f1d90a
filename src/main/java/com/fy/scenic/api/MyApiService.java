/*
 * Declares the app's HTTP calls to its backend as a Retrofit interface. Retrofit builds the
 * implementation, so each method turns into one request to the path in its annotation. Most
 * methods post form fields, usually userId, token and often storeId, and every such argument is a
 * String, numbers and dates included. Four methods send a caller-built RequestBody instead, three
 * of them as JSON. Nearly all return a cold RxJava 2 Observable of the raw ResponseBody, so no
 * request is made until subscription, and the caller must parse and close the body itself.
 */
package com.fy.scenic.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MyApiService {
    //邀请码激活
    @FormUrlEncoded
    @POST("storeActivation/activateByAcode")
    Observable<ResponseBody> getStoreActivate(@Field("userId") String userId, @Field("token") String token,
                                              @Field("storeId") String storeId, @Field("activationCode") String activationCode);
    //文创活动申请
    @FormUrlEncoded
    @POST("store/getNewCouponManagerListByStoreId")
    Observable<ResponseBody>cultureEventShow(@Field("userId")String userId,
                                             @Field("token") String token,@Field("storeId") String storeId);
    //文创活动报名
    @FormUrlEncoded
    @POST("store/saveCouponStoreApplyInfo")
    Observable<ResponseBody>cultureEventApply(@Field("userId")String userId,
                                             @Field("token") String token,@Field("storeId") String storeId,
                                              @Field("couponManagerId")String couponManagerId);
    //报名成功的文创活动
    @FormUrlEncoded
    @POST("store/getStoreApplySuccessCouponList")
    Observable<ResponseBody>successCultureApply(@Field("userId")String userId,
                                                @Field("token") String token,@Field("storeId") String storeId);
    //文创商品分类
    @FormUrlEncoded
    @POST("item/geCouponApplyItemList")
    Observable<ResponseBody>cultureProShow(@Field("userId")String userId,
                                              @Field("token") String token,@Field("storeId") String storeId
            ,@Field("pageNum")String pageNum,@Field("pageSize")String pageSize
            ,@Field("status")String status,@Field("sellOut")String sellOut);
    //文创商品报名
    @FormUrlEncoded
    @POST("item/saveCouponItemApplyInfo")
    Observable<ResponseBody>cultureProApply(@Field("userId")String userId,
                                            @Field("token") String token,@Field("storeId") String storeId
            ,@Field("couponManagerId")String couponManagerId,
                                            @Field("itemId")String itemId);
    //我的文创商品报名列表
    @FormUrlEncoded
    @POST("item/getMyItemsApplyList")
    Observable<ResponseBody>myCultureProApply(@Field("userId")String userId,
                                              @Field("token") String token,@Field("storeId") String storeId,
                                              @Field("couponManagerId")String couponManagerId);
    //文创门票列表
    @FormUrlEncoded
    @POST("scenicTicket/geCouponApplyTicketList")
    Observable<ResponseBody>cultureTicketShow(@Field("userId")String userId,
                                              @Field("token") String token,@Field("storeId") String storeId
            ,@Field("pageNum")String pageNum,@Field("pageSize")String pageSize
            ,@Field("status")String status);
    //文创门票报名
    @FormUrlEncoded
    @POST("scenicTicket/saveCouponTicketApplyInfo")
    Observable<ResponseBody>cultureTicketApply(@Field("userId")String userId,
                                               @Field("token") String token,@Field("storeId") String storeId
            ,@Field("couponManagerId")String couponManagerId,
                                               @Field("ticketId")String ticketId);
    //我的文创门票报名列表
    @FormUrlEncoded
    @POST("scenicTicket/getMyApplyTicketsList")
    Observable<ResponseBody>myTicketCouponApply(@Field("userId")String userId,
                                                @Field("token") String token,@Field("storeId") String storeId,
                                                @Field("couponManagerId")String couponManagerId);

    //获取商店的信息
    @FormUrlEncoded
    @POST("store/getStoreInfo")
    Observable<ResponseBody> storeInfo(@Field("userId") String userId,
                                       @Field("token") String token, @Field("storeId") String storeId);

    //查询店铺列表
    @FormUrlEncoded
    @POST("store/getStoreListForScenicApp")
    Observable<ResponseBody> getStoreList(@Field("userId") String userId,
                                          @Field("token") String token);

    //店铺财务
    @FormUrlEncoded
    @POST("getStoreFinanceInfo")
    Observable<ResponseBody> storeFinanceInfo(@Field("userId") String userId,
                                              @Field("token") String token, @Field("storeId") String storeId);

    //增加账户每日的收益信息
    @FormUrlEncoded
    @POST("getStoreDayAmountList")
    Observable<ResponseBody> storeFinanceIncome(@Field("userId") String userId,
                                                @Field("token") String token, @Field("storeId") String storeId);

    //查询当前店铺启用状态下银行卡列表
    @FormUrlEncoded
    @POST("getStoreBankCardList")
    Observable<ResponseBody> storeBindBank(@Field("userId") String userId,
                                           @Field("token") String token, @Field("storeId") String storeId);

    //查询商户类型下所有银行列表
    @FormUrlEncoded
    @POST("getAllBankList")
    Observable<ResponseBody> storeBankList(@Field("userId") String userId,
                                           @Field("token") String token, @Field("storeId") String storeId);

    //提现到查询到店铺选择的现在
    @FormUrlEncoded
    @POST("saveStoreWithdrawals")
    Observable<ResponseBody> storeCash(@Field("userId") String userId,
                                       @Field("token") String token, @Field("storeId") String storeId,
                                       @Field("bankcardId") String bankcardId, @Field("amount") String amount);

    //商铺邀请码申请
    @FormUrlEncoded
    @POST("store/applyStoreNew")
    Observable<ResponseBody> getStoreToApply(@Field("applyName") String storeName,
                                             @Field("itemType") String itemType, @Field("imgurl") String storeLicenseImg
            , @Field("inviteCode") String storeInviteCode, @Field("regionId") String regionId
            ,@Field("msgCode")String msgCode,@Field("userMobile")String userMobile
    );


    //查询可以使用的物流
    @FormUrlEncoded
    @POST("store/getPostTypeNew")
    Observable<ResponseBody> getStoreExpress(@Field("userId") String userId,
                                             @Field("token") String token, @Field("storeId") String storeId);

    //查询商品的3级类列表
    @FormUrlEncoded
    @POST("getItemCatByParentID")
    Observable<ResponseBody> getProCate(@Field("userId") String userId,
                                        @Field("token") String token, @Field("parentId") String parentId);

    //查询商品列表
    @FormUrlEncoded
    @POST("item/getGoodsManager")
    Observable<ResponseBody> getProListShow(@Field("token") String token,
                                            @Field("userId") String userId, @Field("status") String status,
                                            @Field("sellOut") String sellOut, @Field("acid") String acid,
                                            @Field("pageNum") String pageNum,
                                            @Field("storeId") String storeId);

    //文创商品删除
    @FormUrlEncoded
    @POST("item/delItem")
    Observable<ResponseBody> getProDel(@Field("token") String token,
                                       @Field("userId") String userId, @Field("itemId") String itemId);

    //文创商品售下
    @FormUrlEncoded
    @POST("item/undercarriageItem")
    Observable<ResponseBody> getProSoldOut(@Field("token") String token,
                                           @Field("userId") String userId, @Field("itemId") String itemId);

    //文创商品售上
    @FormUrlEncoded
    @POST("item/groundingItem")
    Observable<ResponseBody> getProSoldOn(@Field("token") String token,
                                          @Field("userId") String userId, @Field("itemId") String itemId);

    //查询登陆验证码
    @FormUrlEncoded
    @POST("user/sendLoginMsgCode")
    Observable<ResponseBody> getLoginCode(@Field("telephone") String telephone,@Field("flag") String flag);

    //登陆接口
    @FormUrlEncoded
    @POST("store/loginForApp")
    Observable<ResponseBody> userLogin(@Field("telephone") String telephone,
                                       @Field("password") String password,
                                       @Field("storeDevicePid") String storeDevicePid);

    //登陆验证码登录添加device pid
    @FormUrlEncoded
    @POST("user/msgCodeLoginForApp")
    Observable<ResponseBody> userLoginCode(@Field("telephone") String telephone,
                                           @Field("msgCode") String msgCode,
                                           @Field("storeDevicePid") String storeDevicePid);

    //查询当日订单列表
    @FormUrlEncoded
    @POST("order/getStoreOrders")
    Observable<ResponseBody> proOrderList(@Field("userId") String userId,
                                          @Field("token") String token, @Field("storeId") String storeId,
                                          @Field("pageNum") String pageNum, @Field("orderType") String orderType,
                                          @Field("status") String status);

    //订单取消，申请退款
    @FormUrlEncoded
    @POST("order/orderRefund")
    Observable<ResponseBody> orderToRefund(@Field("userId") String userId,
                                           @Field("token") String token, @Field("refundId") String refundId,
                                           @Field("status") String status,
                                           @Field("buyUserId") String buyUserId);

    //已付款订单详情信息
    @FormUrlEncoded
    @POST("order/getOrderDetail")
    Observable<ResponseBody> proOrderInfo(@Field("userId") String userId,
                                          @Field("token") String token, @Field("storeId") String storeId,
                                          @Field("orderId") String orderId);

    //退款或者售后订单
    @FormUrlEncoded
    @POST("store/getOrderList")
    Observable<ResponseBody> proOrderRefundList(@Field("userId") String userId,
                                                @Field("token") String token, @Field("storeId") String storeId,
                                                @Field("pageNum") String pageNum, @Field("status") String status);

    //查询店铺提现记录
    @FormUrlEncoded
    @POST("getStoreWithdrawals")
    Observable<ResponseBody> cashRecord(@Field("userId") String userId,
                                        @Field("token") String token, @Field("storeId") String storeId,
                                        @Field("pageNum") String pageNum);

    //解除店铺绑定银行卡状态
    @FormUrlEncoded
    @POST("cancleBankCard")
    Observable<ResponseBody> unbindBank(@Field("userId") String userId,
                                        @Field("token") String token, @Field("storeId") String storeId,
                                        @Field("bankCardId") String bankCardId);

    //查询店铺资金相关明细
    @FormUrlEncoded
    @POST("getStoreDepositList")
    Observable<ResponseBody> moneyDetails(@Field("userId") String userId,
                                          @Field("token") String token, @Field("storeId") String storeId,
                                          @Field("pageNum") String pageNum, @Field("startDate") String startDate,
                                          @Field("endDate") String endDate);

    //动态增加店铺绑定银行列表（通联）
    @FormUrlEncoded
    @POST("getBenefitAmountList")
    Observable<ResponseBody> tongLianIncome(@Field("userId") String userId,
                                            @Field("token") String token, @Field("storeId") String storeId);

    //从message获取到的用户信息
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("vdyweb/ws/rest/Login")
    Observable<ResponseBody> getMessage(@Body RequestBody body);



    //查询店铺信息
    @FormUrlEncoded
    @POST("getStoreAssetsInfoForCouponPc")
    Observable<ResponseBody> getStoreAssetsInfo(@Field("userId") String userId,
                                                @Field("token") String token, @Field("storeId") String storeId);

    //查询门票的订单列表信息
    @FormUrlEncoded
    @POST("scenicTicket/getScenicTicketListForApp")
    Observable<ResponseBody> getScenicTicketList(@Field("userId") String userId,
                                                 @Field("token") String token, @Field("storeId") String storeId,
                                                 @Field("pageNum") String pageNum,@Field("pageSize") String pageSize,@Field("ticketName") String ticketName,
                                                 @Field("status") String status);

    //文创联盟的申请列表
    @FormUrlEncoded
    @POST("discountCoupon/showAdminDiscountList")
    Observable<ResponseBody> leagueCouponShow(@Field("userId") String userId,
                                              @Field("token") String token, @Field("storeId") String storeId,
            @Field("pageNum") String pageNum);

    //文创联盟申请
    @FormUrlEncoded
    @POST("discountCoupon/storeApplyCoupon")
    Observable<ResponseBody> applyLeagueCoupon(@Field("userId") String userId,
                                               @Field("token") String token, @Field("storeId") String storeId,
                                               @Field("couponId") String couponId,@Field("remark") String remark);

    //我的文创联盟申请列表
    @FormUrlEncoded
    @POST("discountCoupon/showApplyCoupon")
    Observable<ResponseBody>myLeagueCoupon(@Field("userId") String userId,
                                           @Field("token") String token, @Field("storeId") String storeId,
                                           @Field("pageNum") String pageNum, @Field("status") String status);

    //《用户消息》消息列表
    @FormUrlEncoded
    @POST("message/getUserMessage")
    Observable<ResponseBody>myMessageList(@Field("userId") String userId,
                                          @Field("token") String token, @Field("storeId") String storeId);

    //《用户消息》查看单挑信息info
    @FormUrlEncoded
    @POST("message/getMessageDetail")
    Observable<ResponseBody>myMessageInfo(@Field("userId") String userId,
                                          @Field("token") String token, @Field("storeId") String storeId,
                                          @Field("messageId") String messageId);
    //《用户消息》删除用户消息
    @FormUrlEncoded
    @POST("message/delMessage")
    Observable<ResponseBody>myMessageDel(@Field("userId") String userId,
                                         @Field("token") String token, @Field("storeId") String storeId,
                                         @Field("messageId") String messageId);

    //《用户消息》一键已读
    @FormUrlEncoded
    @POST("message/updateToIsRead")
    Observable<ResponseBody>myMessageAllRead(@Field("userId") String userId,
                                             @Field("token") String token, @Field("storeId") String storeId);

    //推送消息
    @FormUrlEncoded
    @POST("alipush/getUserPushMessage")
    Observable<ResponseBody>messagePush(@Field("userId") String userId,
                                        @Field("token") String token, @Field("storeId") String storeId,
                                        @Field("messageType") String messageType);

    //查询门票的券码信息
    @FormUrlEncoded
    @POST("ticketOrder/getStoreTicketOrderList")
    Observable<ResponseBody>ticketOrderList(@Field("userId") String userId,
                                            @Field("token") String token, @Field("storeId") String storeId,
                                            @Field("pageNum") String pageNum,@Field("status") String status);

    //查询门票的券码信息详情
    @FormUrlEncoded
    @POST("ticketOrder/getStoreTicketOrderDetail")
    Observable<ResponseBody>ticketOrderInfo(@Field("userId") String userId,
                                            @Field("token") String token, @Field("storeId") String storeId,
                                            @Field("orderNo") String orderNo);

    //发布景区门票途径图
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("scenicTicket/saveScenicTicket")
    Observable<ResponseBody>ticketRelease(@Body RequestBody body);

    //查询景区门票信息详情
    @FormUrlEncoded
    @POST("scenicTicket/getScenicTicketDetail")
    Observable<ResponseBody>ticketDetailInfo(@Field("userId") String userId,
                                             @Field("token") String token, @Field("storeId") String storeId,
                                             @Field("scenicTicketId") String scenicTicketId);

    //获取景区门票指定时间日期的门票价格
    @FormUrlEncoded
    @POST("scenicTicket/getScenicTicketDatePriceList")
    Observable<ResponseBody>ticketDatePrice(@Field("userId") String userId,
                                            @Field("token") String token, @Field("storeId") String storeId,
                                            @Field("searchMonth") String searchMonth,@Field("scenicTicketId") String scenicTicketId);

    //景区门票指定日期修改单价
    @FormUrlEncoded
    @POST("scenicTicket/updateTicketPriceForOneDay")
    Observable<ResponseBody>fixTicketDatePriceDay(@Field("userId") String userId,
                                                  @Field("token") String token, @Field("storeId") String storeId,
                                                  @Field("date") String date,@Field("scenicTicketId") String scenicTicketId,
                                                  @Field("todayPrice") String todayPrice);

    //景区门票关闭抢购
    @FormUrlEncoded
    @POST("scenicTicket/closeTicketPriceForOneDay")
    Observable<ResponseBody>ticketCloseOrder(@Field("userId") String userId,
                                             @Field("token") String token, @Field("storeId") String storeId,
                                             @Field("date") String date,@Field("scenicTicketId") String scenicTicketId
           );
    //景区门票开启抢购
    @FormUrlEncoded
    @POST("scenicTicket/openTicketPriceForOneDay")
    Observable<ResponseBody>ticketOpenOrder(@Field("userId") String userId,
                                            @Field("token") String token, @Field("storeId") String storeId,
                                            @Field("date") String date,@Field("scenicTicketId") String scenicTicketId
    );

    //景区门票删除
    @FormUrlEncoded
    @POST("scenicTicket/delScenicTicket")
    Observable<ResponseBody>delScenicTicket(@Field("userId") String userId,
                                            @Field("token") String token, @Field("storeId") String storeId,
                                            @Field("scenicTicketId") String scenicTicketId);
    //景区门票售下
    @FormUrlEncoded
    @POST("scenicTicket/closeScenicTicket")
    Observable<ResponseBody>closeScenicTicket(@Field("userId") String userId,
                                              @Field("token") String token, @Field("storeId") String storeId,
                                              @Field("scenicTicketId") String scenicTicketId);

    //景区门票售上
    @FormUrlEncoded
    @POST("scenicTicket/openScenicTicket")
    Observable<ResponseBody>openScenicTicket(@Field("userId") String userId,
                                             @Field("token") String token, @Field("storeId") String storeId,
                                             @Field("scenicTicketId") String scenicTicketId);

    //获取景区须知信息
    @FormUrlEncoded
    @POST("scenicTicket/getScenicNoticeInfo")
    Observable<ResponseBody>storeNoticeInfo(@Field("userId") String userId,
                                            @Field("token") String token, @Field("storeId") String storeId);

    //提交景区须知
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("scenicTicket/addScenicNotice")
    Observable<ResponseBody>submitScenicInfo(@Body RequestBody body);

    //新增景区公告消息
    @FormUrlEncoded
    @POST("scenicTicket/addScenicNoticeMessage")
    Observable<ResponseBody>addNoticeInfo(@Field("userId") String userId,
                                          @Field("token") String token, @Field("storeId") String storeId,
                                          @Field("noticeTitle") String noticeTitle,@Field("noticeContent") String noticeContent);

    //查询零元购商品列表
    @FormUrlEncoded
    @POST("findZeroBuyGoodsList")
    Observable<ResponseBody>zeroProShow(@Field("pageNum") String pageNum,@Field("distanceSort") String distanceSort,
                                        @Field("saleSort") String saleSort, @Field("timeSort") String timeSort,
                                        @Field("xpoint") String xpoint, @Field("ypoint") String ypoint);

    //景区攻略新增
    @FormUrlEncoded
    @POST("scenicTicket/addScenicPlayStrategy")
    Observable<ResponseBody>scenicStrategy(@Field("userId") String userId,@Field("token") String token,
                                           @Field("storeId") String storeId,@Field("introduce")String introduce,
                                           @Field("facilities") String facilities,@Field("traffic") String traffic);


    //店铺照片
    @FormUrlEncoded
    @POST("store/getStoreBackUpPictureList")
    Observable<ResponseBody>scenicAlbum(@Field("userId") String userId,@Field("token") String token,
                                           @Field("storeId") String storeId);

    //店铺视频
    @FormUrlEncoded
    @POST("store/getStoreBackUpVideoList")
    Observable<ResponseBody>scenicVideo(@Field("userId") String userId,@Field("token") String token,
                                        @Field("storeId") String storeId);

    //上传店铺照片
    @POST("store/uploadStoreBackUpPicture")
    Observable<ResponseBody>uploadAlbum(@Body RequestBody body);

    //上传店铺视频
    @POST("store/uploadStoreBackUpVideo")
    Observable<ResponseBody>uploadVideo(@Body RequestBody body);



    //删除核销员
    @FormUrlEncoded
    @POST("store/delStoreEmployee")
    Observable<ResponseBody>delChecker(@Field("userId") String userId,@Field("token") String token,
                                        @Field("storeId") String storeId,@Field("seId") String seId);

    //增加核销员
    @FormUrlEncoded
    @POST("store/saveStoreEmployee")
    Observable<ResponseBody>addChecker(@Field("userId") String userId,@Field("token") String token,
                                       @Field("storeId") String storeId,@Field("opUserId") String opUserId);

    //搜索核销员
    @FormUrlEncoded
    @POST("store/searchStoreEmployee")
    Observable<ResponseBody>searchChecker(@Field("userId") String userId,@Field("token") String token,
                                          @Field("userPhone") String userPhone);

    //查询核销员
    @FormUrlEncoded
    @POST("store/getStoreEmployeeList")
    Observable<ResponseBody>checkerList(@Field("userId") String userId,@Field("token") String token,
                                        @Field("storeId") String storeId);

    //查询核销员当日产品核销
    @FormUrlEncoded
    @POST("order/getStoreEmployeeOrderCheckList")
    Observable<ResponseBody>checkProList(@Field("userId") String userId,@Field("token") String token,
                                             @Field("storeId") String storeId);

    //查询核销员当日门票核销
    @FormUrlEncoded
    @POST("ticketOrder/getStoreEmployeeScenicTicketOrderCheckList")
    Observable<ResponseBody>checkTicketList(@Field("userId") String userId,@Field("token") String token,
                                            @Field("storeId") String storeId);

    //查询核销员当日产品核销详情
    @FormUrlEncoded
    @POST("order/getCheckOrderDetail")
    Observable<ResponseBody>checkProDetails(@Field("userId") String userId,@Field("token") String token,
                                            @Field("storeId") String storeId,@Field("orderId") String orderId);
    //查询核销员当日门票核销详情
    @FormUrlEncoded
    @POST("ticketOrder/getStoreEmployeeScenicTicketOrderDetail")
    Observable<ResponseBody>checkTicketDetails(@Field("userId") String userId,@Field("token") String token,
                                            @Field("storeId") String storeId,@Field("orderNo") String orderNo);

    //获取文旅金融列表
    @FormUrlEncoded
    @POST("store/getAllInPayStoreInfo")
    Observable<ResponseBody>storeFinanceCultureInfo(@Field("userId") String userId,@Field("token") String token,
                                                     @Field("storeId") String storeId);

    //文旅市监视图信息
    @FormUrlEncoded
    @POST("store/getStoreStatisticsForCityDiscountCoupon")
    Observable<ResponseBody>getCultureFinanceInfo(@Field("userId") String userId,@Field("token") String token,
                                                  @Field("storeId") String storeId,@Field("regionType") String regionType);
    /**
     * Pages through city-level order records for the store, with ten form fields: paging, a start
     * and end date, and optional filters by order number, buyer name and phone. All values are
     * sent exactly as the caller formats them, so pageNum, pageSize and the dates must already be
     * in the form the server expects. An unused filter can be passed as null, and Retrofit then
     * leaves that field out of the body rather than sending it empty.
     */
    @FormUrlEncoded
    @POST("store/getStoreOrdersForCityDiscountCouponForCity")
    Observable<ResponseBody>getCultureFinanceCity(@Field("userId") String userId,@Field("token") String token,
                           @Field("storeId") String storeId,@Field("pageNum") String pageNum,
                           @Field("pageSize") String pageSize,@Field("startDate") String startDate,
                           @Field("endDate") String endDate,@Field("orderNo") String orderNo, @Field("buyerName") String buyerName,
                           @Field("phone") String phone);
    /**
     * Same ten fields, in the same order and under the same names, as getCultureFinanceCity; only
     * the last path segment differs. A caller can therefore build one argument list and pick the
     * city, region or province method to send it to.
     */
    @FormUrlEncoded
    @POST("store/getStoreOrdersForCityDiscountCouponForRegion")
    Observable<ResponseBody>getCultureFinanceRegion(@Field("userId") String userId,@Field("token") String token,
                                                @Field("storeId") String storeId,@Field("pageNum") String pageNum,
                                                @Field("pageSize") String pageSize,@Field("startDate") String startDate,
                                                @Field("endDate") String endDate,@Field("orderNo") String orderNo, @Field("buyerName") String buyerName,
                                                @Field("phone") String phone);
    /**
     * Province twin of the two methods above. The closing parenthesis on its own line changes
     * nothing, and the field list matches theirs one for one.
     */
    @FormUrlEncoded
    @POST("store/getStoreOrdersForCityDiscountCouponForProvince")
    Observable<ResponseBody>getCultureFinanceProvince(@Field("userId") String userId,@Field("token") String token,
                                                    @Field("storeId") String storeId,@Field("pageNum") String pageNum,
                                                    @Field("pageSize") String pageSize,@Field("startDate") String startDate,
                                                    @Field("endDate") String endDate,@Field("orderNo") String orderNo, @Field("buyerName") String buyerName,
                                                    @Field("phone") String phone
    );
    @POST("findZeroBuyGoodsList")
    Observable<ResponseBody>postRequest1();

    /**
     * Sends a GET to the same path with no query parameters. It returns a plain Retrofit Call,
     * which needs no call adapter. The caller runs it with execute(), which blocks the current
     * thread, or with enqueue() for a callback. A given Call can run only once; clone() gives a
     * fresh one for a retry.
     */
    @GET("findZeroBuyGoodsList")
    Call<ResponseBody>reqPost();
}
