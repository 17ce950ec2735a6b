/*
 * Holds application-wide state and is the single entry point the rest of the app uses for server
 * requests. At startup it copies the server address, push IDs, the selected staff and present
 * person, and the test-mode flag out of AppConfig and AppUserData into fields, and later getters
 * reload them whenever a cached value is empty. Almost every public method forwards its arguments
 * to ApiClient with this application as the context. A heartbeat loop also lives here: startHeart
 * schedules a TimerTask that calls getHeart every 15 seconds off the main thread and posts the
 * outcome to a Handler. The Handler counts consecutive failures, and checkHeart stops the loop and
 * shows a dialog on the third one. stopHeart must null the timer and task so that a later
 * startHeart builds new ones.
 */
package com.cynonex.newktvorder.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.baidu.frontia.FrontiaApplication;
import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.lang.Installation;
import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.newktvorder.bean.BaseInfo;
import com.cynonex.newktvorder.bean.Consign;
import com.cynonex.newktvorder.bean.DepositWinelist;
import com.cynonex.newktvorder.bean.KMInfo;
import com.cynonex.newktvorder.bean.Material;
import com.cynonex.newktvorder.bean.MaterialSort;
import com.cynonex.newktvorder.bean.Order;
import com.cynonex.newktvorder.bean.PersonalInformation;
import com.cynonex.newktvorder.bean.Present;
import com.cynonex.newktvorder.bean.PresentSet;
import com.cynonex.newktvorder.bean.QuitOrder;
import com.cynonex.newktvorder.bean.Results;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.bean.RoomCall;
import com.cynonex.newktvorder.bean.RoomInfo;
import com.cynonex.newktvorder.bean.RoomOrder;
import com.cynonex.newktvorder.bean.WineDetail;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Many fields are public and mutable, so other classes may read or write them directly without
 * going through the persisted user data.
 */
public class AppContext extends FrontiaApplication {
	private static final String TAG = AppContext.class.getSimpleName();
	/**
	 * These four mirror values stored in AppUserData. savePeople updates both copies together,
	 * while assigning a field directly changes only the in-memory copy.
	 */
	public String P_StaffID = "";
	public String P_StaffName = "";
	public String P_PresentID = "";
	public String P_PresentName = "";
	/**
	 * An empty string here and in the server fields below means "not loaded yet". The matching
	 * getters reload the value from AppConfig whenever they find it empty.
	 */
	private String pushUserID = "";
	private String pushChannelId = "";
	private String P_ServerIP = "";
	private String P_ServerPort = "";
	/**
	 * Only a cache. isTestModel() refreshes it from AppUserData on every call, but startHeart
	 * reads this field directly and sees the value from the last refresh.
	 */
	private boolean isTestModel = false;// 是否为测试模式
	/**
	 * Kept only in memory. It is false at every process start until setLocalOrder is called.
	 */
	private boolean isLocalOrder = false;// 是否为本地化点歌
	public boolean isActive = false;
	/**
	 * startHeart creates the timer and task lazily and stopHeart sets them back to null. The
	 * handler is created once and reused across restarts.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private Handler mHandler = null;
	/**
	 * Prevents the same TimerTask from being scheduled twice. Timer.schedule throws
	 * IllegalStateException for a task that is already scheduled.
	 */
	private boolean isSendHeart = false;// 是否正在发送心跳
	private static final int MSG_HEART_FAIL = 0;// 心跳失败消息
	private static final int MSG_HEART_SUCCESS = 1;// 心跳成功消息
	/**
	 * Counts consecutive failures only. A successful beat, stopHeart and setFailHeartBeatTimes all
	 * reset or overwrite it.
	 */
	private int failHeartBeatTimes = 0;// 心跳包失败次数统计

	public static final int NETTYPE_WIFI = 0x01;
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;

	// 初始化
	@Override
	public void onCreate() {
		super.onCreate();
		// 注册程序未捕获异常的处理
		Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler());

		// ImageLoader must be initialized before any screen asks it to load an image. Doing it in
		// onCreate guarantees this runs before any activity starts.
		initImageLoader(getApplicationContext());

		// May return empty values. In that case getServerIP and getServerPort retry the config
		// lookup later.
		P_ServerIP = AppConfig.getAppConfig(this).getIP();
		P_ServerPort = AppConfig.getAppConfig(this).getPort();
		// 获取配置文件中的百度推送信息
		pushUserID = AppConfig.getAppConfig(this).getBaiPushUserID();
		pushChannelId = AppConfig.getAppConfig(this).getBaiPushChannelID();

		// 获取用户数据
		P_StaffID = AppUserData.getAppUserData(this).getStaffID();
		// Read once at startup. Later changes are expected to come through savePeople so the
		// persisted and cached copies agree.
		P_StaffName = AppUserData.getAppUserData(this).getStaffName();
		P_PresentID = AppUserData.getAppUserData(this).getPresentID();
		P_PresentName = AppUserData.getAppUserData(this).getPresentName();
		isTestModel = AppUserData.getAppUserData(this).isTestModal();
		// Logs the identifier resolved by getUniqueID, either the configured value or the
		// installation ID.
		EvLog.i(TAG, "设备唯一ID:" + getUniqueID());
	}

	/**
	 * 初始化图片加载框架
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Lower thread priority keeps decoding from competing with the UI thread. Denying multiple
		// sizes keeps only one cached bitmap per image URI. MD5 generates the disk cache file
		// names. LIFO makes the most recently requested images load first, which favours rows the
		// user has just scrolled to.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 网络是否连接
	 * 
	 * @return
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when no network is active, which the return expression treats as
		// disconnected.
		NetworkInfo ni = cm.getActiveNetworkInfo();

		// A network that is still connecting counts as connected, so true can come back before any
		// traffic can actually flow.
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * 获取推送用户ID
	 * 
	 * @return
	 */
	public String getPushUserID() {
		// If this is set to an empty string through the setter, the next call falls back to the
		// configured value instead of returning empty.
		if (StringUtil.isEmpty(pushUserID)) {
			pushUserID = AppConfig.getAppConfig(this).getBaiPushUserID();
		}
		return pushUserID;
	}

	/**
	 * 设置推送用户ID
	 * 
	 * @param pushUserID
	 */
	public void setPushUserID(String pushUserID) {
		this.pushUserID = pushUserID;
	}

	/**
	 * 获取百度推送频道ID
	 * 
	 * @return
	 */
	public String getPushChannelId() {
		if (StringUtil.isEmpty(pushChannelId)) {
			pushChannelId = AppConfig.getAppConfig(this).getBaiPushChannelID();
		}
		return pushChannelId;
	}

	/**
	 * 设置百度推送频道ID
	 * 
	 * @param pushChannelId
	 */
	public void setPushChannelId(String pushChannelId) {
		this.pushChannelId = pushChannelId;
	}

	/**
	 * 是否为测试模式
	 * 
	 * @return
	 */
	public boolean isTestModel() {
		// Reads the persisted flag on every call and refreshes the cached field as a side effect.
		isTestModel = AppUserData.getAppUserData(this).isTestModal();
		return isTestModel;
	}

	/**
	 * 设置测试模式
	 * 
	 * @param isTestModel
	 */
	public void setTestModel(boolean isTestModel) {
		// Persists the flag first, then updates the cache, so both copies hold the same value.
		AppUserData.getAppUserData(this).setTestModal(isTestModel);
		this.isTestModel = isTestModel;
	}

	/**
	 * 是否为本地化点歌
	 * 
	 * @return
	 */
	public boolean isLocalOrder() {
		return isLocalOrder;
	}

	/**
	 * 设置是否为本地点歌
	 * 
	 * @param isLocalOrder
	 */
	public void setLocalOrder(boolean isLocalOrder) {
		// Not persisted. It affects startHeart only on calls made after this one, and it does not
		// stop a heartbeat that is already running.
		this.isLocalOrder = isLocalOrder;
	}

	/**
	 * 设置心跳包失败次数统计
	 * 
	 * @param failHeartBeatTimes
	 */
	public void setFailHeartBeatTimes(int failHeartBeatTimes) {
		// Setting this does not trigger checkHeart. The threshold is checked only after the next
		// failed beat.
		this.failHeartBeatTimes = failHeartBeatTimes;
	}

	private String getServerIP() {
		// Setting the IP to an empty string makes the next call reload it from AppConfig.
		if (StringUtil.isEmpty(P_ServerIP)) {
			P_ServerIP = AppConfig.getAppConfig(this).getIP();
		}
		return P_ServerIP;
	}

	public void setServerIP(String newIP) {
		P_ServerIP = newIP;
	}

	private String getServerPort() {
		if (StringUtil.isEmpty(P_ServerPort)) {
			P_ServerPort = AppConfig.getAppConfig(this).getPort();
		}
		return P_ServerPort;
	}

	public void setServerPort(String newPort) {
		P_ServerPort = newPort;
	}

	public String getServerURL() {
		return "http://" + getServerIP() + ":" + getServerPort() + "/";
	}

	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			// Flags set to 0 request only the basic package fields.
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		// Callers never receive null. On failure they get an empty PackageInfo whose fields hold
		// their defaults, such as null versionName and 0 versionCode.
		if (info == null)
			info = new PackageInfo();
		return info;
	}

	/**
	 * 获取APP唯一标识--配置中为空时使用安装ID
	 * 
	 * @return
	 * */
	public String getUniqueID() {
		AppConfig appConfig = AppConfig.getAppConfig(this);
		String uniqueID = appConfig.getUniqueID();

		// A non-empty configured ID always overrides the installation ID.
		if (StringUtil.isEmpty(uniqueID)) {
			uniqueID = Installation.getID(this);
		}

		return uniqueID;
	}

	/**
	 * 保存点值人员
	 */
	public void savePeople(String StaffCode, String StaffID, String StaffName, String PresentID, String PresentName) {
		// Each value is persisted before the in-memory mirrors are updated. StaffCode is only
		// persisted, because no field holds it.
		AppUserData.getAppUserData(this).setStaffCode(StaffCode);
		AppUserData.getAppUserData(this).setStaffID(StaffID);
		AppUserData.getAppUserData(this).setStaffName(StaffName);
		AppUserData.getAppUserData(this).setPresentID(PresentID);
		AppUserData.getAppUserData(this).setPresentName(PresentName);
		P_StaffID = StaffID;
		P_StaffName = StaffName;
		P_PresentID = PresentID;
		P_PresentName = PresentName;
	}

	/**
	 * 注册接口
	 * 
	 * @param DeviceName
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> register(String DeviceName) throws AppException {
		// This and the following API methods do no work of their own. Any AppException thrown by
		// ApiClient reaches the caller unchanged.
		return ApiClient.register(this, DeviceName);
	}

	/**
	 * 登录接口
	 * 
	 * @param VerifyValue
	 * @param StaffCode
	 * @param PassWord
	 * @return
	 * @throws AppException
	 */
	public Results<String> login(String VerifyValue, String StaffCode, String PassWord) throws AppException {
		return ApiClient.login(this, VerifyValue, StaffCode, PassWord);
	}

	/**
	 * 注销接口
	 * 
	 * @param StaffID
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> loginOut(String StaffID) throws AppException {
		return ApiClient.loginOut(this, StaffID);
	}

	/**
	 * 修改密码
	 * 
	 * @param StaffCode
	 * @param OldPassWord
	 * @param NewPassWord
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> changePassword(String StaffCode, String OldPassWord, String NewPassWord)
			throws AppException {
		return ApiClient.changePassword(this, StaffCode, OldPassWord, NewPassWord);
	}

	/**
	 * 获取点歌/点播人员信息
	 * 
	 * @param PresentStaffID
	 *            点歌员
	 * @param RoomID
	 *            房间号
	 * @param OpenBarCheckOutID
	 *            结账表主键
	 * @return
	 * @throws AppException
	 */
	public Results<Present> getPresent(String PresentStaffID, int RoomID, int OpenBarCheckOutID) throws AppException {
		return ApiClient.getPresent(this, PresentStaffID, RoomID, OpenBarCheckOutID);
	}

	/**
	 * 获取员工个人信息
	 * 
	 * @param StaffID
	 * @param SelectTypeID
	 *            可不传，不传则返回所有数据
	 * @return
	 * @throws AppException
	 */
	public Results<PersonalInformation> getPersonalInformation(String StaffID, String SelectTypeID) throws AppException {
		return ApiClient.getPersonalInformation(this, StaffID, SelectTypeID);
	}

	/**
	 * 获取各种状态的房间点值状态
	 * 
	 * @param StaffID
	 * @param SelectTypeID
	 *            可不传，不传则返回所有数据
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> getStateAreaSort(String StaffID, String SelectTypeID) throws AppException {
		return ApiClient.getStateAreaSort(this, StaffID, SelectTypeID);
	}

	/**
	 * 获取房间列表
	 * 
	 * @param StaffID
	 * @param RoomID
	 *            房间号
	 * @return
	 * @throws AppException
	 */
	public Results<Room> getRoom(String StaffID, String RoomID) throws AppException {
		return ApiClient.getRoom(this, StaffID, RoomID);
	}

	/**
	 * 返回屏幕呼叫列表
	 * 
	 * @param StaffID
	 * @return
	 * @throws AppException
	 */
	public Results<RoomCall> getMessage(String StaffID) throws AppException {
		return ApiClient.getMessage(this, StaffID);
	}

	/**
	 * 保存屏幕呼叫结果
	 * 
	 * @param StaffID
	 * @param MessageID
	 *            消息ID
	 * @return
	 * @throws AppException
	 */
	public Results<String> getRoomAnswer(String StaffID, String MessageID) throws AppException {
		return ApiClient.getRoomAnswer(this, StaffID, MessageID);
	}

	/**
	 * 获取开房
	 * 
	 * @param StaffID
	 * @param RoomID
	 *            房间号
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> getOpenRoom(String StaffID, String RoomID) throws AppException {
		// Shares ApiClient.getOpenRoom with getKMOpenRoom, passing null as the KM code so the room
		// is opened without one.
		return ApiClient.getOpenRoom(this, StaffID, RoomID, null);
	}

	/**
	 * 获取开房
	 * 
	 * @param StaffID
	 * @param RoomID
	 *            房间号
	 * @param kmCode
	 *            KM编码
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> getKMOpenRoom(String StaffID, String RoomID, String kmCode) throws AppException {
		return ApiClient.getOpenRoom(this, StaffID, RoomID, kmCode);
	}

	/**
	 * 获取KM信息
	 * 
	 * @param StaffID
	 * @param RoomID
	 * @return
	 * @throws AppException
	 */
	public Results<KMInfo> getKMInfo(String StaffID, int RoomID) throws AppException {
		return ApiClient.getKMInfo(this, StaffID, RoomID);
	}

	/**
	 * 开空包房
	 * 
	 * @param StaffID
	 * @param RoomID
	 *            房间号
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> getEmptyRoom(String StaffID, String RoomID) throws AppException {
		return ApiClient.getEmptyRoom(this, StaffID, RoomID);
	}

	/**
	 * 查房
	 * 
	 * @param StaffID
	 * @param RoomID
	 *            房间号
	 * @param OperationSign
	 *            操作标记 1：开房 2：结账房间
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> getSeeRoom(String StaffID, String RoomID, String OperationSign) throws AppException {
		return ApiClient.getSeeRoom(this, StaffID, RoomID, OperationSign);
	}

	/**
	 * 获取素材分类列表
	 * 
	 * @param OrderType
	 *            点歌类型 1：点歌 2：点播
	 * @param StaffID
	 * @param PresentStaffID
	 *            点值人员ID
	 * @param RoomID
	 *            房间号
	 * @param OpenBarCheckOutID
	 *            结账表主键
	 * @param Page
	 *            页码 1,2,3...
	 * @param PageNumber
	 *            每页数量 100,200...
	 * @return
	 * @throws AppException
	 */
	public Results<MaterialSort> getMaterialSort(int OrderType, String StaffID, String PresentStaffID, int RoomID,
			int OpenBarCheckOutID, String Page, String PageNumber) throws AppException {
		// Page and PageNumber are passed through as strings, for example "1" and "100" for the
		// first page of 100 items.
		return ApiClient.getMaterialSort(this, OrderType, StaffID, PresentStaffID, RoomID, OpenBarCheckOutID, Page,
				PageNumber);
	}

	/**
	 * 获取分类素材列表
	 * 
	 * @param OrderType
	 *            点歌类型 1：点歌 2：点播
	 * @param StaffID
	 * @param PresentStaffID
	 *            点值人员ID
	 * @param RoomID
	 *            房间号
	 * @param OpenBarCheckOutID
	 *            结账表主键
	 * @param Page
	 *            页码 1,2,3...
	 * @param PageNumber
	 *            每页数量 100,200...
	 * @return
	 * @throws AppException
	 */
	public Results<Material> getMaterial(int OrderType, String StaffID, String PresentStaffID, int RoomID,
			int OpenBarCheckOutID, int MaterialSortID, String Page, String PageNumber) throws AppException {
		return ApiClient.getMaterial(this, OrderType, StaffID, PresentStaffID, RoomID, OpenBarCheckOutID,
				MaterialSortID, Page, PageNumber);
	}

	/**
	 * 获取套餐列表
	 * 
	 * @param OrderType
	 *            点歌类型 1：点歌 2：点播
	 * @param StaffID
	 * @param PresentStaffID
	 *            点值人员ID
	 * @param RoomID
	 *            房间号
	 * @param OpenBarCheckOutID
	 *            结账表主键
	 * @param MaterialID
	 *            素材ID
	 * @param OrderNumber
	 *            默认点播量
	 * @param Page
	 *            页码 1,2,3...
	 * @param PageNumber
	 *            每页数量 100,200...
	 * @return
	 * @throws AppException
	 */
	public Results<PresentSet> getPresentSet(int OrderType, String StaffID, String PresentStaffID, int RoomID,
			int OpenBarCheckOutID, int MaterialID, int OrderNumber, String Page, String PageNumber)
			throws AppException {
		return ApiClient.getPresentSet(this, OrderType, StaffID, PresentStaffID, RoomID, OpenBarCheckOutID,
				MaterialID, OrderNumber, Page, PageNumber);
	}

	/**
	 * 提交保存式点值
	 * 
	 * @param StaffID
	 * @param PresentStaffID
	 *            点值人员ID
	 * @param RoomID
	 *            房间号
	 * @param OpenBarCheckOutID
	 *            结账表主键
	 * @param Autograph
	 *            签名 Base64字符串
	 * @param arrOrders
	 *            点值保存列表
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> getSubmitOrder(String StaffID, String PresentStaffID, int RoomID, int OpenBarCheckOutID,
			String Autograph, List<Order> arrOrders) throws AppException {
		return ApiClient.getSubmitOrder(this, StaffID, PresentStaffID, RoomID, OpenBarCheckOutID, Autograph, arrOrders);
	}

	/**
	 * 提交缓存式退歌/退播
	 * 
	 * @param StaffID
	 * @param RoomID
	 *            房间号
	 * @param OpenBarCheckOutID
	 *            结账表主键
	 * @param WinelistDetailStr
	 *            退值列表
	 * @param QuitNum
	 *            退点数量
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> getPresentQuit(String StaffID, int RoomID, int OpenBarCheckOutID,
			String WinelistDetailStr, int QuitNum) throws AppException {
		return ApiClient.getPresentQuit(this, StaffID, RoomID, OpenBarCheckOutID, WinelistDetailStr, QuitNum);
	}

	/**
	 * 提交随车退(的基础信息与退歌/退播) 注意：请求参数-退值列表是用此对象的：WineDetail
	 * 
	 * @param StaffID
	 * @param QuitStaffID
	 *            退值人ID
	 * @param RoomID
	 *            房间号
	 * @param OpenBarCheckOutID
	 *            结账表主键
	 * @param Autograph
	 *            签名 Base64字符串
	 * @param QuitTime
	 *            退值时间
	 * @param WinelistDetailStr
	 *            退值列表
	 * @param QuitNum
	 *            退值数量
	 * @param PresentStatus
	 * @param arrWineDetail
	 *            点值退值列表
	 */
	public Map<String, Object> getOrderQuit(String StaffID, String QuitStaffID, String RoomID,
			String OpenBarCheckOutID, String Autograph, String QuitTime, String WinelistDetailStr, String QuitNum,
			String PresentStatus, List<WineDetail> arrWineDetail) throws AppException {
		return ApiClient.getOrderQuit(this, StaffID, QuitStaffID, RoomID, OpenBarCheckOutID, Autograph, QuitTime,
				WinelistDetailStr, QuitNum, PresentStatus, arrWineDetail);
	}

	/**
	 * 获取房间基础信息
	 * 
	 * @param StaffID
	 * @param RoomID
	 *            房间号
	 * @param OpenBarCheckOutID
	 *            结账表主键
	 * @return
	 * @throws AppException
	 */
	public Results<RoomInfo> getRoomBaseInfo(String StaffID, int RoomID, int OpenBarCheckOutID) throws AppException {
		return ApiClient.getRoomBaseInfo(this, StaffID, RoomID, OpenBarCheckOutID);
	}

	/**
	 * 获取点值列表
	 * 
	 * @param StaffID
	 * @param RoomID
	 *            房间号
	 * @param OpenBarCheckOutID
	 *            结账表主键
	 * @return
	 * @throws AppException
	 */
	public Results<Order> getRoomWineList(String StaffID, int RoomID, int OpenBarCheckOutID) throws AppException {
		return ApiClient.getRoomWineList(this, StaffID, RoomID, OpenBarCheckOutID);
	}

	/**
	 * 获取退值列表
	 * 
	 * @param StaffID
	 * @param RoomID
	 *            房间号
	 * @param OpenBarCheckOutID
	 *            结账表主键
	 * @return
	 * @throws AppException
	 */
	public Results<QuitOrder> getQuitWineList(String StaffID, int RoomID, int OpenBarCheckOutID) throws AppException {
		return ApiClient.getQuitWineList(this, StaffID, RoomID, OpenBarCheckOutID);
	}

	/**
	 * 获取可退值素材列表
	 * 
	 * @param StaffID
	 * @return
	 * @throws AppException
	 */
	public Results<RoomOrder> getOrderList(String StaffID) throws AppException {
		return ApiClient.getOrderList(this, StaffID);
	}

	/**
	 * 获取寄存列表
	 * 
	 * @param StaffID
	 * @param RoomID
	 *            房间号
	 * @param OpenBarCheckOutID
	 *            结账表主键
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> getWineSaveInfo(String StaffID, int RoomID, int OpenBarCheckOutID) throws AppException {
		return ApiClient.getWineSaveInfo(this, StaffID, RoomID, OpenBarCheckOutID);
	}

	/**
	 * 提交保存式寄存 注意：请求参数-基础信息是用此对象：BaseInfo{} 请求参数-寄存列表是用此对象：
	 * DepositWinelist{}
	 * 
	 * @param StaffID
	 * @param RoomID
	 *            房间号
	 * @param OpenBarCheckOutID
	 *            结账表主键
	 * @param Autograph
	 *            签名 Base64字符串
	 * @param arrBaseInfos
	 *            基础信息
	 * @param arrDepositWinelists
	 *            寄存列表
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> getSubmitWineSave(String StaffID, int RoomID, int OpenBarCheckOutID, String Autograph,
			List<BaseInfo> arrBaseInfos, List<DepositWinelist> arrDepositWinelists, String time) throws AppException {
		return ApiClient.getSubmitWineSave(this, StaffID, RoomID, OpenBarCheckOutID, Autograph, arrBaseInfos,
				arrDepositWinelists, time);
	}

	/**
	 * 获取取值列表
	 * 
	 * @param StaffID
	 * @param Conditions
	 *            输入查询条件 房间号/RoomID
	 * @return
	 */
	public Results<Consign> getWineGet(String StaffID, String Conditions) throws AppException {
		return ApiClient.getWineGet(this, StaffID, Conditions);
	}

	/**
	 * 提交保存式取值 注意：请求参数-取值记录是用此对象：Consign{}
	 * 
	 * @param StaffID
	 * @param RoomID
	 *            房间号
	 * @param OpenBarCheckOutID
	 *            结账表主键
	 * @param Autograph
	 *            签名 Base64字符串
	 * @param arrConsigns
	 *            取值记录
	 * @return
	 * @throws AppException
	 */
	public Map<String, Object> getSubmitWineGet(String StaffID, int RoomID, int OpenBarCheckOutID, String Autograph,
			List<Consign> arrConsigns, String time) throws AppException {
		return ApiClient.getSubmitWineGet(this, StaffID, RoomID, OpenBarCheckOutID, Autograph, arrConsigns, time);
	}

	/**
	 * 获取取值历史
	 * 
	 * @param StaffID
	 * @param RoomID
	 *            房间号
	 * @param OpenBarCheckOutID
	 *            结账表主键
	 * @return
	 * @throws AppException
	 */
	public Results<Consign> getWineGetHistory(String StaffID,
			String RoomID, String OpenBarCheckOutID) throws AppException {
		return ApiClient.getWineGetHistory(this, StaffID, RoomID, OpenBarCheckOutID);
	}

	/**
	 * 发送心跳包
	 * 
	 * @return
	 */
	public Results<String> getHeart() throws AppException {
		// Called from the Timer thread by startHeart's task. It can also be called directly by
		// other code.
		return ApiClient.heart(this);
	}

	/**
	 * 启动心跳包--每15秒发送一次
	 */
	public void startHeart() {
		// Neither local ordering nor test mode runs a heartbeat. Only the cached test-mode field
		// is checked here, not the persisted value.
		if (isLocalOrder || isTestModel) {
			return;
		}
		
		if (mHandler == null) {
			// The no-argument Handler binds to the Looper of the thread that first calls
			// startHeart. That thread must therefore have a Looper, and the failure counter is
			// then changed only on that thread.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what) {
					case MSG_HEART_FAIL:
						EvLog.i(TAG, "心跳结果：失败");	
						// Three failed beats in a row bring the count to 3, which makes checkHeart
						// stop the loop.
						failHeartBeatTimes += 1;
						checkHeart();
						break;
					case MSG_HEART_SUCCESS:
						EvLog.i(TAG, "心跳结果：成功");	
						// Any single success clears the streak. For example, fail, fail, success
						// leaves the count at 0.
						failHeartBeatTimes = 0;
						break;
					default:
						break;
					}
				}
			};
		}
		
		if (mTimer == null) {
			// After stopHeart a new Timer is needed, because a cancelled Timer cannot schedule
			// tasks again.
			mTimer = new Timer();
		}

		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's background thread. The outcome is handed to mHandler so
					// the counter and any UI work are handled on the Handler's thread.
					Message msg = mHandler.obtainMessage();
					try {
						EvLog.i(TAG, "发送心跳包  ----> 线程id:" + Thread.currentThread().getId());
						getHeart();
						msg.what = MSG_HEART_SUCCESS;
						mHandler.sendMessage(msg);
					} catch (AppException e) {
						msg.what = MSG_HEART_FAIL;
						mHandler.sendMessage(msg);
					}
				}
			};
		}
		if (mTimer != null && mTimerTask != null) {
			// Because of this guard, calling startHeart repeatedly while a heartbeat is running
			// has no further effect.
			if (!isSendHeart) {// 没有发送心跳才能发送
				// The first beat fires 15 seconds after starting, then every 15 seconds measured
				// from the previous run.
				mTimer.schedule(mTimerTask, 15000, 15000);
				EvLog.i(TAG, "开启心跳包");	
				isSendHeart = true;
			}
		}
	}

	/**
	 * 停止心跳包
	 */
	public void stopHeart() {
		if (mTimer != null || mTimerTask != null) {
			EvLog.i(TAG, "关闭心跳包");	
			// Clearing the flag and the counter lets the next startHeart schedule a fresh loop
			// with a clean failure count.
			isSendHeart = false;
			failHeartBeatTimes = 0;
			
			if (mTimer != null) {
				// Cancelling discards any scheduled runs. The reference is then cleared because a
				// cancelled Timer cannot be reused.
				mTimer.cancel();
				mTimer = null;
			}
			
			if (mTimerTask != null) {
				// A cancelled TimerTask can never be scheduled again, so it is dropped here and
				// startHeart builds a new one.
				mTimerTask.cancel();
				mTimerTask = null;
			}
		}
	}
	
	/**
	 *  检测心跳包--连续失败超过2次则停止心跳并提示切换网络
	 */
	private void checkHeart() {
		// Called only from the Handler after a failure. The strict greater-than means the third
		// consecutive failure, not the second, stops the heartbeat.
		if (failHeartBeatTimes > 2) {
			stopHeart();
			AppManager appManager = AppManager.getAppManager();
			// The dialog is shown on whichever activity AppManager reports as current, and it
			// receives isLocalOrder.
			UIHelper.showChangeNetDialog(appManager.currentActivity(), isLocalOrder);
		}
	}
	


}
