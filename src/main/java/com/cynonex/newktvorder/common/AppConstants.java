/*
 * Holds shared constants: preference store names, app identity strings, and numeric SN codes for
 * each server message type, grouped by feature. It also holds room status codes, verification type
 * strings, operation sign codes, broadcast action strings and database type selectors. All are
 * static final primitives or strings, so the compiler inlines them into the code that uses them.
 * That code must be rebuilt when a value changes.
 */
package com.cynonex.newktvorder.common;

public class AppConstants {
	/**
	 * Name of the preference store in which AppConfig reads and writes every setting.
	 */
	public static final String AppConfigPath = "appconfig";
	/**
	 * A second store name, distinct from AppConfigPath; AppConfig never opens it.
	 */
	public static final String AppUserData = "appuserdata";
	public static final String APP_VERSION ="V1.0.0";
	public static final String APP_BUILETIME="2015-05-04 14:55";
	/**
	 * Kept as a String rather than an int, like DEAL_VERSION below.
	 */
	public static final String APP_SOFTID ="1";
	//========================服务器接口====begin===============================//
	public static final String  DEAL_VERSION = "1.0";//终端与中控服务通信版本
	//服务器返回字段SN--系统管理部分
	public static final int SN_REGISTER = 1001;//注册
	public static final int SN_GETPARAMETERS = 1002; // 获取中控参数
	// 发送心跳
	public static final int SN_HEART = 1003;
	//服务器返回字段SN--人员管理部分
	public static final int SN_LOGIN = 1101; //登陆
	public static final int SN_LOGOUT = 1102; //登出
	public static final int SN_POPEDOM = 1103; //获取权限列表
	public static final int SN_CHANGEPSW = 1104; //修改密码
	public static final int SN_GETPRESENT = 1105; //获取赠送
	public static final int SN_PERSONALINFORMATION = 1106;//获取人员信息
	//服务器返回字段SN--接待界面
	public static final int SN_STATEAREASORT = 1201;// 房间分区分类 
	public static final int SN_ROOM = 1202; // 房间列表
	public static final int SN_MESSAGE = 1203; // 消息列表
	public static final int SN_ROOMANSWER = 1204; // 房间被呼状态回复
	//服务器返回字段SN--房间管理部分
	public static final int SN_OPENROOM = 1301; //开房
	public static final int SN_EMPTYROOM = 1302; //清台
	public static final int SN_SEE = 1303; //房间查看
	public static final int SN_KM_INFO = 1304;//酒柜锁控切换
	public static final int SN_KM_OPENROOM = 1305;//酒柜开房
	//服务器返回字段SN--查看界面
	public static final int SN_ROOMBASEINFO = 1501; //房间基础信息
	public static final int SN_ROOMWINELIST = 1502; //房间酒水列表
	public static final int SN_ORDERLIST=1503;//点单列表
	//服务器返回字段SN--押金操作
	public static final int SN_DEPOSITINFO = 1601;//获取押金信息
	public static final int SN_SUBMITDEPOSIT = 1602;//用户提交押金修改
	//服务器返回字段SN--寄存管理
	public static final int SN_CONSIGN = 1603;//获取寄存汇总
	public static final int SN_SUBMITCONSIGN = 1604;//用户提交寄存修改
	public static final int SN_CONSIGNHISTORY = 1605;//获取寄存历史
	//服务器返回字段SN--物品管理
	public static final int SN_MATERIALSORT = 1401; //获取物品分类
	public static final int SN_MATERIAL = 1402; //获取物品列表
	public static final int SN_PRESENTSET = 1403; //获取物品信息
	public static final int SN_SUBMITORDER = 1404; //提交订单
	public static final int SN_QUITLIST = 1405; //获取可退物品列表
	public static final int SN_PRESENTQUIT = 1406; //退赠
	public static final int SN_ORDERQUIT = 1407; //退点单
    // 商品type
    public static final int TYPE_ORDER = 0;
    public static final int TYPE_PRESENT = 1;
	
	//========================服务器接口=====end==============================//
	
	//房间状态
	public static final int ROOM_STATU_EMPTY = 1;//空房闲置
	public static final int ROOM_STATU_CHECKOUT = 2;//结账房间
	public static final int ROOM_STATU_BOOK = 3;//预定房间
	public static final int ROOM_STATU_LOCK = 4;//锁定房间
	public static final int ROOM_STATU_AFTER = 5;//后结账房间
	public static final int ROOM_STATU_BEFORE = 6;//先结账房间
	public static final int ROOM_STATU_SEE = 7;//查看房间
	public static final int ROOM_STATU_BUG = 8;//故障房
	public static final int ROOM_STATU_WASH = 9;//保洁房间
	public static final int ROOM_STATU_TEST = 10;//测试房间
	
	//验证类型
	public static final String VERTIFY_LOGIN = "1";//登陆验证
	public static final String VERTIFY_PRESENT = "3";//赠送验证
	public static final String VERTIFY_QUITWINE = "4";//退赠验证
	
	//标记
	public static final int SIGN_CONSIGN = 1;//寄存
	public static final int SIGN_DEPOSIT = 2;//押金
	public static final int SIGN_ORDER = 3;//点单
	public static final int SIGN_PRESENT =4 ; //赠送
	public static final int SIGN_QUITORDER = 5; // 退点单

	
	//广播
	public static final String BROADCAST_MSG_ROOM_ACTION = "com.cynonex.newktvorder.roombroadcast";
	public static final String BROADCAST_MSG_CALL_ACTION = "com.cynonex.newktvorder.callbroadcast";

    // 本地数据库或者测试数据库
    public static final int TYPE_DB_TEST = 0;
    public static final int TYPE_DB_LOCAL = 1;

}
