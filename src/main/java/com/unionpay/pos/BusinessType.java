/*
 * Integer codes, one for each business operation named in the comments beside them: app setup and
 * binding, card and QR-code consumption, reversal and refund, merchant signing, terminal
 * activation and key setup. The class has only static fields and no methods, so callers read the
 * codes directly. Codes usually rise in steps of 100 (31100, 31200, ...) or 10 (32110, 32120,
 * ...), and the leading digits group related work: 31 for app setup and binding, 32 for
 * consumption, 33 for merchant, account and terminal tasks.
 */
package com.unionpay.pos;

public  class BusinessType {
	
	/**
	 * These fields are public static but not final, so any code can reassign them and a switch
	 * can't use them as case labels; compare them with == instead.
	 */
	public static int APP_ROOT = 0;
	public static int APP_OWNER_BINDING_SMS = 73;
	public static int APP_INIT = 31100;
    //业主绑定（其他的App用户绑定业主）
	public static int APP_OWNER_BINDING = 31200;
	//业主解绑定（业主(主APP)，解绑定另外一个业主或者其他APP）
	public static int APP_OWNER_UNBIND = 31300;
	//经营者绑定（业主为其他人添加添加经营权限）
	public static int APP_OPERATOR_BINDING = 31400;
	//解除经营权利（业主为其取消经营权，解除经营者绑定）
	public static int APP_OPERATOR__DELETE = 31500;
	//获取应用详细信息
	public static int APP_GET_INFO = 31600;
	//获取当前商户的支持的场景(支付方式的列表)
	public static int APP_GET_PAY_MODE = 31700;
	public static int APP_OPEN_LOCATION = 31800;
	
	
	//IC卡消费
	public static int APP_QPBOC_CONSUME = 32110;
	//扫码消费-二维码构建（无需付款码/有付款码）
	public static int APP_QRCODE_BUILDER = 32120;
	//扫码消费-扫码（台-无付款码，）
	public static int APP_QRCODE_SCAN = 32130;
		
	//IC卡消费查询
	public static int APP_QPBOC_CONSUME_QUERY = 32210;
	//扫码消费查询
	public static int APP_QRCODE_CONSUME_QUERY = 32220;
	
	//消费结算查询
	public static int APP_CONSUME_SETTLE_QUERY = 32300;
	
	//IC卡消费冲正
	public static int APP_QPBOC_CONSUME_CANCEL = 32410;
	//扫码消费冲正
	public static int APP_QRCODE_CONSUME_CANCEL = 32420;
	//IC卡交易退货
	public static int APP_QPBOC_CONSUME_RETURN = 32510;
	//扫码交易退货
	public static int APP_QRCODE_CONSUME_RETURN = 32520;
	
	/**
	 * Sits in the 325xx refund range, although its note describes confirming a scan and the
	 * transaction state.
	 */
	public static int APP_QRCODE_SENDDATA = 32530;   //确认扫描及交易状态
	
	//商户开户
	public static int APP_MERCHANT_REGISTER = 33100;
	//商户认证签约（验证支付信息）
	public static int APP_MERCHANT_INFO_VERIFY = 33200;
	//修改商户支付信息
	public static int APP_MERCHANT_INFO_UPDATE = 33300;
	//查询商户签约信息
	public static int APP_MERCHANT_INFO_QUERY = 33400;
	//添加商户签约信息
	public static int APP_MERCHANT_INFO_ADD = 33500;
	//商户签约图片上传(仅支持单一图片上传)
	public static int APP_UPLOAD_IAMGE = 33600;
	//修改商户等级
	public static int APP_MERCHANT_LEVEL_UPDATE = 33700;
	//查询商户限额
	public static int APP_MERCHANT_AMT_LIMIT = 33800;
	//添加项目即（重置支付信息）
	public static int APP_MERCHANT_INFO_RESET = 33900;
	//商户开户-email验证码
	public static int APP_MERCHANT_REGISTER_SMS_CODE = 331000;
	//经营者绑定-发送短信(给被绑定者发)
	public static int APP_OPERATOR_BINDING_SMS = 331100;
	//查询经营商户列表
	public static int APP_OPRATOR_QUERY = 331200;
	//商户资料新增
	public static int APP_OPRATOR_ADD = 331300;
	//端口托管
	public static int APP_ESCROW_BINDING = 331400;
	//消费流水详细查询
	public static int APP_CONSUME_QUERY = 331500;
	/**
	 * Declared before 331600 although its value is higher; declaration order doesn't follow
	 * numeric order, so check the whole class for a free value before adding a code.
	 */
	public static int START_ONLINE_CARD_PAY = 331700;
	//H5商户注册
	public static int APP_MERCHANT_REGISTER_H5 = 331600;
	public static int APP_INIT_H5 = 331800; 	//H5初始化
	
	/**
	 * The POS1 codes below are noted as card or combined card-and-scan flows; for CONSUME_TRACE
	 * the note says false means a swiped magnetic-stripe card and true an inserted IC card, but
	 * that boolean isn't held in this class.
	 */
	public static int CONSUME_SAFE = 331900;  	//POS1 : 刷卡支付
	public static int CONSUME_CARD_DETECT = 332100;  	//     POS1 : 刷卡是否插入卡和控制硬件  
	public static int CONSUME_TRACE = 332200;  	//   POS1 : 刷卡  			false 单刷磁条卡打印流水    true 插IC卡 打印流水
	/**
	 * These three combined codes share one note, where 1 means card and 2 means scan.
	 */
	public static int POLYMERIC_CONSUME_CARD = 332300;  	//  POS1 : 综合刷卡  1. 刷卡，2：扫码
	public static int POLYMERIC_CONSUME_SCAN = 332400;  	//  POS1 : 综合刷卡  1. 刷卡，2：扫码
	public static int POLYMERIC_CONSUME = 332500;  	//  POS1 : 综合刷卡  1. 刷卡，2：扫码
	public static int APP_UAT_REGISTRY = 332600;  	//  UAT账户注册
	public static int APP_UPLOAD_IMAGE2 = 332700;  	//  图片上报
	public static int APP_UAT_QR_CONSUME = 332800;  	//二维码消费
	public static int APP_UAT_QR_GEN = 332900;  	//生成二维码
	public static int APP_UAT_QR_LOAD = 333100;  	//掉单查询
	public static int APP_UAT_REFUND = 333200;  	//退款  退货
	public static int APP_UAT_QUERY_DETAIL = 333300;  	//账户明细列表查询
	public static int APP_UAT_MER_BIND = 333400;  	//账户绑定
	public static int APP_TERMSCEPEACTIVATE = 333500;  	//手持设备激活
	public static int APP_TERMPOSITON = 333600;  	//定位上报
	public static int APP_TERMID = 333700;  	//sn未绑定
	public static int APP_INIT_BLUE_KEY = 333800;  	//密钥初始化
	public static int APP_SEND_MAIL = 333900;  	//发送邮件
	public static int APP_SEND_LOG = 334000;
	/**
	 * 335000 sits between 334000 and 334100, so values here jump ahead of their neighbours.
	 */
	public static int APP_MERCHANT_DELETE = 335000;  	//删除商户
	public static int APP_CONSUME_STYLE = 334100;
	public static int APP_CONSUME_QUERYDAILY = 335400;	//日账单
	public static int APP_BLUE_KEYSTATUS = 335500;	//查询是否需要密钥下载
	public static int APP_UPLOAD_IAMGE3 = 335600;	//图片上传3
	
	
	/**
	 * A further range from 344100 to 345100 of APP_ACQINS_ codes, again stepping by 100, with no
	 * notes beside them.
	 */
	public static int APP_ACQINS_INIT = 344100;
	public static int APP_ACQINS_QPBOCCOMSUME = 344200;
	public static int APP_ACQINS_SIGN = 344300;
	public static int APP_ACQINS_BANK_CARDCONSUMCANCE = 344400;
	public static int APP_ACQINS_BANK_CARDRETURN = 344500;
	public static int APP_ACQINS_QRCONSUM = 344600;
	public static int APP_ACQINS_QRGEN = 344700;
	public static int APP_ACQINS_QRLOAD = 344800;
	public static int APP_ACQINS_QRREFUND = 344900;
	public static int APP_ACQINS_DEVICEID = 345000;

	public static int APP_ACQINS_ACQINSBANKQUERY = 345100;



	/**
	 * 600000 and 455555 below fall outside every range above.
	 */
	public static int APP_PUBLIC_CCMMONCALL = 600000;
	
	
	
	
	public static int APP_SIGNATURE = 455555;
	

}
