/*
 * Central table of server endpoint addresses. Each is a compile-time constant formed by appending
 * a path to SERVICE. Java treats static final String concatenations of constants as constant
 * expressions and inlines them into every class that reads them, so a change to SERVICE or a path
 * only takes effect once those classes are recompiled. Paths group by their segment after /api,
 * such as User, Collect, UserRepayPlan, UserCreditCard, sys and Common. ORDERACCEPTLIST shares its
 * path with PAYMONTHLISTFORUSER, and GETQUICKPASSINFO is the only path that starts with "/Api".
 */
package com.dralabex.haikepos.http;

public class HttpUrls {
    /**
     * Image base address. It holds the same text as SERVICE but is a separate constant, so either
     * one can be changed without touching the other.
     */
    public static final String PHOTOURL = "https://api.example";//图片地址

    /**
     * Base for every endpoint below. It has no trailing slash, and each path starts with "/", so
     * each join yields exactly one slash.
     */
    public static final String SERVICE = "https://api.example";//服务器地址


    /**
     * Logout notice under the User group. LOGOUT on the next line points to a different path,
     * /api/User/cancel.
     */
    public static final String LOGINOUT = SERVICE + "/api/User/loginOut";//退出登录通知
    public static final String LOGOUT = SERVICE + "/api/User/cancel";
    public static final String CANCLEGETSMS =  SERVICE + "/api/User/cancleGetSms";//取消获取验证码
    /**
     * Distinct from GETBANKNAME, which lives under the Collect group rather than Bank.
     */
    public static final String GETBANKNAMEFROMBIN = SERVICE + "/api/Bank/GetBankNameFromBin";
    /**
     * The bare User prefix. Every other /api/User/ constant extends it with one more segment.
     */
    public static final String GETUSERINFO = SERVICE + "/api/User";//用户信息

    public static final String LOGIN = SERVICE + "/api/User/login";//登录
    public static final String LOGINNOPWD = SERVICE + "/api/User/loginNoPwd";//登录
    public static final String REG = SERVICE + "/api/User/reg";//注册
    public static final String VALIDCODEKEY = SERVICE + "/api/User/createValidCode";
    public static final String CHECKSMSCODE = SERVICE + "/api/sms/checkSmsCode";//验证验证码是否正确
    public static final String RESETPASSWORD = SERVICE + "/api/User/reSetPassword";//重置登录密码（修改密码）
    /**
     * Differs from RESETPASSWORD only in its last segment, so callers must pick the matching
     * constant.
     */
    public static final String MODIFYPASSWORD = SERVICE + "/api/User/modifyPassword";
    public static final String RESETPAYPASSWORD = SERVICE + "/api/User/reSetPayPassword";//重置支付密码

    /**
     * Sits directly under /api with no group segment, like IDCARDORC, IDCARDCHECK, GETLIVESHOP and
     * CHECKHASPAY further down.
     */
    public static final String GETACCBYID = SERVICE + "/api/getAccById";//获取shop
    /**
     * Each SMS-code flow named here has its own User path. SMSGETSMSCODE, SENDSMS and CHECKSMSCODE
     * live under the separate sms group.
     */
    public static final String GETSMSCODEFORRESETPASSWORD = SERVICE + "/api/User/getSMSCodeForResetPassword";//更改登录密码发送验证码
    public static final String GETSMSCODEFORRESETPAYPASSWORD = SERVICE + "/api/User/getSMSCodeForResetPayPassword";
    public static final String GETSMSCODEFORREALNAME = SERVICE + "/api/User/getSMSCodeForRealName";//实名认证发送验证码
    public static final String USERMONEYLIST = SERVICE + "/api/User/UserMoneyList";//账户余额记录
    public static final String ADDMERINFO = SERVICE+"/api/Collect/AddMerInfo";//商客信息录入
    public static final String MERINFO = SERVICE+"/api/Collect/MerInfo";
    public static final String ADDMERAPPLY = SERVICE+"/api/Collect/AddMerApply";//申请扫一扫进件
    public static final String GETMERAPPLY = SERVICE+"/api/Collect/GetMerApply";//查询扫一扫进件信息
    public static final String IDCARDORC = SERVICE + "/api/idCardOrc";
    public static final String IDCARDCHECK = SERVICE + "/api/idCardCheck";//实名认证
    public static final String SETPAYPASSWORD = SERVICE + "/api/User/SetPayPassword";//设置支付密码
    public static final String CHECKPAYPASSWORD = SERVICE + "/api/User/CheckPayPassword";//检测支付密码
    /**
     * The sys group holds these lookups, while the plan-day and plan-time changes just below go to
     * UserRepayPlan instead.
     */
    public static final String GETAPP = SERVICE+"/api/sys/userGetApp";//app详情
    public static final String GETAGENT = SERVICE+"/api/sys/GetAgent";//服务商
    public static final String GETPLANDAY = SERVICE+"/api/sys/GetPlanDay";//计划日期
    public static final String RESETPLANDATE = SERVICE+"/api/UserRepayPlan/ResetPlanDay";//修改计划日期
    public static final String RESETPLANTIME = SERVICE+"/api/UserRepayPlan/ResetPlanTime";//修改计划时间
    public static final String GETSERVERCONTENT = SERVICE+"/api/sys/GetServerContent";//服务条款
    public static final String GETVIEWIMG = SERVICE+"/api/sys/GetViewImg";//浏览图片
    public static final String BANKTELCODE = SERVICE+"/api/Collect/BankTelCode";//发送短信验证码

    public static final String USERGROUPLIST = SERVICE+"/api/User/UserGrouplist";

    public static final String INVITECODE = SERVICE+"/api/User/bindCode";//邀请码
    /**
     * These two article paths start with /agent rather than /api.
     */
    public static final String GETAPPCMS = SERVICE+"/agent/Article/GetAppCms";//获取文章
    public static final String GETARTICLE = SERVICE+"/agent/Article/GetArticle";
    public static final String GETBANKLIST = SERVICE+"/api/Bank/GetBankList";//银行列表


    public static final String LIVELIST = SERVICE+"/api/Collect/LiveList";//获取优质街铺滚动列表
    public static final String LIVEINFO = SERVICE+"/api/Collect/LiveInfo";//单品展示列表
    public static final String LIVESHOPRELEASE = SERVICE+"/api/liveShopRelease";//店铺上架
    /**
     * Unlike the article paths above, this one is /api/agent/..., with agent as a group under
     * /api.
     */
    public static final String GETAGENTLEVELS = SERVICE+"/api/agent/GetAgentLevels";
    public static final String LIVECLASSLIST = SERVICE+"/api/Collect/LiveClassList";//行业列表
    public static final String LIVECITYLIST = SERVICE+"/api/Collect/LiveCityList";//城市列表
    public static final String LIVEALLLIST = SERVICE+"/api/Collect/LiveAllList";//优质街铺列表
    public static final String LIVEFOLLOW = SERVICE+"/api/Collect/LiveFollow";//关注店铺
    public static final String GETLIVESHOP = SERVICE+"/api/GetLiveShop";

    //token验证
    public static final String GETACCESSTOKEN = SERVICE+"/api/getAccessToken";

    /**
     * Same path as CARDLIST further down, so either constant reaches the same endpoint.
     */
    public static final String USERCREDITCARDLIST = SERVICE+"/api/UserCreditCard/list";//信用卡列表
    public static final String USERCREDITCARDSENDSM = SERVICE+"/api/UserCreditCard/SendSms";//获取短信验证码
    public static final String SAVECARDINFO = SERVICE+"/api/UserCreditCard/SaveCardInfo";//保存银行卡信息

    //图片接口相关
    public static final String UPLOADIMG = SERVICE+"/api/UserRealNameVerify/UploadImg";//上传身份证、营业执照、门头照、手持照
    /**
     * The Xin-prefixed verify paths sit beside UploadImg under UserRealNameVerify, while
     * SHOPREALNAME is under Shop.
     */
    public static final String XINAUTHIMG = SERVICE+"/api/UserRealNameVerify/XinAuthImg";//新接口重新提交证件正反面
    public static final String XINAUTHREALNAME = SERVICE+"/api/UserRealNameVerify/XinAuthRealName";//新接口提交实名认证信息
    public static final String SHOPREALNAME = SERVICE+"/api/Shop/ShopRealName";//新接口店铺详情

    public static final String CARDLIST = SERVICE+"/api/UserCreditCard/list";//信用卡列表
    public static final String CARDINFO = SERVICE+"/api/UserCreditCard/CardInfo";//信用卡详情
    public static final String CARDPLANLIST = SERVICE+"/api/UserCreditCard/CardPlanlist";//获取计划列表
    public static final String DELCARD = SERVICE+"/api/UserCreditCard/DelCard";//删除信用卡
    public static final String CARDPLANSTATELIST = SERVICE+"/api/UserCreditCard/CardPlanStatelist";//计划详情


    //二维码扫一扫委托费收款转账（申请）
    public static final String MICROPAY = SERVICE+"/api/Collect/MicroPay";
    //二维码扫一扫收款（订单查询）
    public static final String GETQRCODESTATE = SERVICE+"/api/Collect/GetQrCodeState";
    //二维码创建收款订单（预下单）
    public static final String QRCODE = SERVICE+"/api/Collect/QrCode";
    //客户扫一扫转账（订单查询）
    public static final String SCANPAY = SERVICE+"/api/Collect/ScanPay";
    //客户扫一扫转账（确认支付）
    public static final String CONFIRMSCANPAY = SERVICE+"/api/Collect/ConfirmScanPay";
    //获取银行卡列表
    public static final String KAPAYBANKLIST = SERVICE+"/api/Collect/KaPayBankList";
    //快捷确认支付
    public static final String KAPAY = SERVICE+"/api/Collect/KaPay";
    //快捷二维码确认支付
    public static final String KAPAYCREATEQRCODENO = SERVICE+"/api/Collect/KaPayCreateQRCodeNo";
    //快捷二维码自动扣款
    public static final String KAPAYAUTO = SERVICE+"/api/Collect/KaPayAuto";
    //优惠卷查询
    public static final String COUPONCHECK = SERVICE+"/api/Collect/CouponCheck";
    //优惠卷查询
    public static final String COUPONLIST = SERVICE+"/api/Collect/CouponList";
    //收单记录详情
    public static final String COLLECTDETAIL = SERVICE+"/api/Collect/CollectDetail";
    //收单机器状态
    public static final String BAGINDEX = SERVICE+"/api/Collect/BagIndex";
    //友密付收单机器状态
    public static final String SCANBAGINDEX = SERVICE+"/api/Collect/scanBagIndex";
    //提交风控
    public static final String POSTRISKSMS = SERVICE+"/api/Collect/postRiskSms";
    //提交风控2
    public static final String QUERYRISK = SERVICE+"/api/Collect/queryRisk";
    //立即发送
    public static final String AUTHTHREE = SERVICE+"/api/Collect/postRisk";
    //交易记录
    public static final String PAYMONTHLIST = SERVICE+"/api/Collect/PayMonthList";
    //跳过风控
    public static final String SKIPRISK = SERVICE+"/api/Collect/skipRisk";
    /**
     * The path is /api/User/list. The card list uses /api/UserCreditCard/list instead, so the two
     * aren't interchangeable.
     */
    public static final String MERCHATLIST = SERVICE+"/api/User/list";
    public static final String REMOVEBANKCARDS = SERVICE+"/api/Collect/RemoveBankCards";
    public static final String GETNEWPLANINFO = SERVICE+"/api/UserRepayPlan/GetNewPlanInfo";
    public static final String GETPAUSEPLANINFO = SERVICE+"/api/UserRepayPlan/GetPausePlanInfo";
    public static final String SAVEPLANINFO = SERVICE+"/api/UserRepayPlan/SavePlanInfo";
    /**
     * Bare UserCreditCard prefix with no action segment. CARDINFO, DELCARD, SAVECVV and the others
     * each append one.
     */
    public static final String USERCREDITCARD = SERVICE+"/api/UserCreditCard";
    /**
     * The only path under UserRepayPlanDetail. The other plan endpoints use UserRepayPlan.
     */
    public static final String USERREPAYPLANDETAIL = SERVICE+"/api/UserRepayPlanDetail/list";
    public static final String DELPLAN = SERVICE+"/api/UserRepayPlan/DelPlan";
    public static final String POSTHEADINFO = SERVICE+"/api/User/PostHeadInfo";
    //开始执行代还
    public static final String AGENTPAY = SERVICE+"/api/Pay/AgentPay";
    public static final String SENDSMS = SERVICE+"/api/sms/SendSms";
    //立即申请关闭计划
    public static final String APPLYCANCELPLAN = SERVICE+"/api/UserRepayPlan/ApplyCancelPlan";
    /**
     * Uses lowercase "pay", unlike the "Pay" in AGENTPAY. Each string is used exactly as written.
     */
    public static final String AGENTLEVELPAY = SERVICE+"/api/pay/AgentLevelPay";
    public static final String CHECKHASPAY = SERVICE+"/api/checkHasPay";
    //绑定新卡再次支付
    public static final String BINDCREDITFORUPSMS = SERVICE+"/api/Collect/BindCreditForUpSMS";
    //获取风控状态
    public static final String QUERYORDERACCEPT = SERVICE+"/api/QueryOrderAccept";

    public static final String SAVECVV = SERVICE+"/api/UserCreditCard/SaveCVV";
    //服务时间
    public static final String HOLIDAY = SERVICE+"/api/UserRepayPlan/Holiday";

    //未购买计划的渠道
    public static final String CHANNELLIST = SERVICE+"/api/UserRepayPlan/ChannelList";
    /**
     * Channel setup endpoints under UserRepayPlan. Each numbered variant, such as
     * XINOPENCHANNELSENDSMS1, is a distinct path from its unnumbered partner.
     */
    public static final String OPENCHANNEL = SERVICE+"/api/UserRepayPlan/OpenChannel";
    public static final String UPDATEMYCHANNEL = SERVICE+"/api/UserRepayPlan/UpdateMyChannel";
    public static final String XINOPENCHANNELSENDSMS = SERVICE+"/api/UserRepayPlan/XinOpenChannelSendSms";
    public static final String XINOPENCHANNELSENDSMS1 = SERVICE+"/api/UserRepayPlan/XinOpenChannelSendSms1";
    public static final String XINOPENCHANNELSENDSMSCONFIRM = SERVICE+"/api/UserRepayPlan/XinOpenChannelSendSmsConfirm";
    public static final String XINOPENCHANNELSENDSMSCONFIRM1 = SERVICE+"/api/UserRepayPlan/XinOpenChannelSendSmsConfirm1";
    public static final String XINSAVECREATE = SERVICE+"/api/UserRepayPlan/XinSaveCreate";
    public static final String XINTRYCREATE1 = SERVICE+"/api/UserRepayPlan/XinTryCreate1";
    //获取手机验证码
    public static final String GETSMSCODE = SERVICE+"/api/User/getSMSCode";
    //更换手机验证码
    public static final String SMSGETSMSCODE = SERVICE+"/api/sms/getSMSCode";
    /**
     * Sits directly under /api and is separate from the SaveOrderAccept path defined further down.
     */
    public static final String SAVEORDERNAME = SERVICE+"/api/saveOrderAcceptName";
    //更换用户名验证码
    public static final String GETSMSCODEFORUSERNAME = SERVICE+"/api/User/getSMSCodeForUserName";

    public static final String GETBANKNAME = SERVICE + "/api/Collect/GetBankName";
    //发送短信
    public static final String PLANTELCODE = SERVICE + "/api/Collect/PlanTelCode";
    //提交短信
    public static final String CHECKTELCODE = SERVICE + "/api/Collect/CheckTelCode";
    //绑定卡片
    public static final String ADDBANKCARD = SERVICE + "/api/Collect/AddBankCard";
    /**
     * QRCPAY and QUICKPAY sit directly under /api, apart from the Collect payment paths such as
     * QRCODE and KAPAY.
     */
    public static final String QRCPAY = SERVICE + "/api/qrcPay";
    public static final String QUICKPAY = SERVICE + "/api/quickPay";
    //获取二维码状态
    public static final String GETQUICKPASSINFO = SERVICE + "/Api/GetQuickPassInfo2";
    //检查是否在黑名单
    public static final String CHECKNAMEBLACK = SERVICE + "/api/checkNameBlack";
    //高拍仪验证
    public static final String OCRANDAUTHRECORD = SERVICE + "/api/ocrandauthRecord";
    //是否支持新版本进件
    public static final String ISBINDCREDITFORUP = SERVICE + "/api/Collect/IsBindCreditForUp";
    //保存门面信息
    public static final String SAVEDOORIMG = SERVICE + "/api/Shop/SaveDoorImg";
    //保存面审状态
    public static final String SAVEFACESTATE = SERVICE + "/api/Shop/SaveFaceState";
    //保存订单
    public static final String SAVEORDERACCEPT = SERVICE + "/api/SaveOrderAccept";
    /**
     * Belongs to the Collect group. The PayMonthListForUser path that follows is also exposed a
     * second time as ORDERACCEPTLIST.
     */
    public static final String GETPAYORDER = SERVICE + "/api/Collect/GetPayOrder";
    //提现
    public static final String PAYWITHDRAWMONEY = SERVICE + "/api/User/PayWithdrawMoney";
    //获取收益月列表
    public static final String PAYMONTHLISTFORUSER = SERVICE + "/api/Collect/PayMonthListForUser";
    //获取年账单列表
    public static final String PAYYEARLIST = SERVICE + "/api/Collect/PayYearList";
    //获取市
    public static final String GETPROVINCECITY = SERVICE + "/api/getProvinceCity";
    //收单记录iist
    public static final String ORDERACCEPTLIST = SERVICE + "/api/Collect/PayMonthListForUser";
    //根据省查询市
    public static final String GETCITY = SERVICE + "/api/Common/GetCity";
    //根据市查询区
    public static final String GETAREA = SERVICE + "/api/Common/GetArea";
    //获取省
    public static final String GETPROVINCE = SERVICE + "/api/Common/GetProvince";
    //行业种类
    public static final String GETINDUSTRYCATEGORY = SERVICE + "/api/Common/GetIndustryCategory";
    /**
     * The Common group also serves the province, city, area and industry lookups. GETPROVINCECITY
     * uses a separate path directly under /api.
     */
    public static final String GETCONFIG = SERVICE + "/api/Common/GetConfig";
    //验证码
    public static final String CAPTCHA = SERVICE + "/api/captcha";
}
