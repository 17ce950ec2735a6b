/*
 * Builds the JSON replies to a request/response protocol locally, without any network call, from
 * fixed values or from rows read through TestDao. parse is the entry point: it reads SN, RequestID
 * and RequestInfo from a request body and picks one builder by SN. Every builder starts from
 * getPackageHeader, so each reply echoes the request's SN and RequestID and then adds ErrorCode,
 * ResponseParams and ErrorMsg. Only the builders that need input receive the raw RequestInfo
 * string. Any JSONException inside a builder is printed and turns its result into null, which
 * parse returns unchanged.
 */
package com.cynonex.newktvorder.test;

import android.content.Context;

import com.cynonex.newktvorder.bean.Area;
import com.cynonex.newktvorder.bean.Group;
import com.cynonex.newktvorder.bean.Material;
import com.cynonex.newktvorder.bean.MaterialCategory;
import com.cynonex.newktvorder.bean.MaterialSort;
import com.cynonex.newktvorder.bean.PackageCommon;
import com.cynonex.newktvorder.bean.Photo;
import com.cynonex.newktvorder.bean.PresentSet;
import com.cynonex.newktvorder.bean.Price;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.bean.RoomSort;
import com.cynonex.newktvorder.bean.RoomState;
import com.cynonex.newktvorder.bean.RoomSubject;
import com.cynonex.newktvorder.bean.Taste;
import com.cynonex.newktvorder.bean.User;
import com.cynonex.newktvorder.bean.WineDetail;
import com.cynonex.newktvorder.common.AppConstants;
import com.cynonex.newktvorder.common.AppContext;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.db.dao.TestDao;
import com.cynonex.newktvorder.utils.CryptUtil;
import com.cynonex.newktvorder.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VirtualData {
	/**
	 * 获取包头对象
	 * @param packCommon
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject getPackageHeader(PackageCommon packCommon) throws JSONException{
		// Creates a new envelope holding only SN and RequestID, taken from packCommon. Each
		// builder calls this first and then adds ErrorCode, ResponseParams and ErrorMsg, so every
		// reply echoes the identifiers of the request it answers. A JSONException thrown here
		// propagates to the builder, whose catch block leaves its result null.
		JSONObject pkgResult = new JSONObject();
		pkgResult.put("SN", packCommon.getSN());
		pkgResult.put("RequestID", packCommon.getRequestID());
		return pkgResult;
	}
	
	/**
	 * 解析请求封装
	 * @param bodyString
	 * @return
	 */
	public static String parse(AppContext appContext, String bodyString){
		// Every call waits 500 ms before doing any work, so each reply comes back with that delay
		// and blocks the calling thread for that time. If the sleep is interrupted, the exception
		// is printed and parsing still goes ahead.
		try {
				Thread.sleep(500L);
			}
			catch(InterruptedException e ){
				e.printStackTrace();
			}
		String result = null;
		// SN, RequestID and RequestInfo must all be readable through JsonUtil. If any getString
		// call throws AppException, the method returns null before dispatching, so the caller gets
		// null rather than an error envelope.
		JsonUtil jsonUtil = JsonUtil.newJsonUtil(bodyString);
		String SN = "";
		String RequestID = "";
		String SendStr = "";
		try {
			SN = jsonUtil.getString("SN");
			RequestID = jsonUtil.getString("RequestID");
			SendStr = jsonUtil.getString("RequestInfo");
		}
		catch(AppException e) {
			e.printStackTrace();
			return null;
		}
		
		// Only SN and RequestID go into PackageCommon, for the reply header. RequestInfo stays a
		// raw string in SendStr and is handed only to the login, room, see-room and present-set
		// builders. The other builders ignore the request payload.
		PackageCommon packageCommon = new PackageCommon();
		packageCommon.setSN(SN);
		packageCommon.setRequestID(RequestID);
		// SN is compared, ignoring case, with the string that String.valueOf gives for each
		// AppConstants code. The branches are tested in order and the first match wins. A builder
		// may itself return null after a JSONException, and that null is passed straight through
		// to the caller.
		if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_GETPARAMETERS))){
			//AppConsultation:获取程序参数
			result = getParameters(packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_LOGIN))){
			//AppConsultation:获取登录标准
			result = getLogin(appContext, packageCommon, SendStr);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_LOGOUT))){
			//AppConsultation:退出登录
			result = getLoginOut(packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_POPEDOM))){
			//AppConsultation:获取权限设置
			result = getPopedom(packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_CHANGEPSW))){
			//AppConsultation:修改密码
			result = changePassword(packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_GETPRESENT))){
			//AppConsultation:获取赠送信息
			result = getPresent(packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_PERSONALINFORMATION))){
			//AppConsultation:获取个人信息
			result = getPersonalInformation(packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_STATEAREASORT))){
			//AppRoom:获取包厢状态、区域与类型。
			result = getStateAreaSort(appContext,packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_ROOM))){
			//AppRoom:获取包厢信息。
			result = getRoom(appContext, packageCommon, SendStr);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_MESSAGE))){
			//AppRoom:获取消息提醒。
			result = getMessage(packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_ROOMANSWER))){
			//AppRoom:包厢响应。
			result = getRoomAnswer(packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_OPENROOM))){
			//AppOperation:开房操作。
			result = getOpenRoom(packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_EMPTYROOM))){
			//AppOperation:空置包厢。
			result = getEmptyRoom(packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_SEE))){
			//AppOperation:带客操作。
			result = getSeeRoom(packageCommon, SendStr);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_MATERIALSORT))){
			//AppMaterial:返回物品分类及分组信息。
			result = getMaterialSort(appContext, packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_MATERIAL))){
			//AppMaterial:返回物品信息。
			result = getMaterial(appContext, packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_PRESENTSET))){
			//AppMaterial:返回物品对应的套餐信息。
			result = getPresentSet(appContext, packageCommon, SendStr);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_SUBMITORDER))){
			//AppMaterial:点单时提交订单。
			result = getSubmitOrder(packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_ORDERQUIT))){
			//AppMaterial:退一物品。
			result = getOrderQuit(packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_ROOMBASEINFO))){
			//AppCurrencyRoom:获取包厢基本信息。
			result = getRoomBaseInfo(packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_ROOMWINELIST))){
			//AppCurrencyRoom:获取包厢物品列表。
			result = getRoomWineList(packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_ORDERLIST))){
			//AppCurrencyRoom:获取包厢所有订单列表。
			result = getOrderList(packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_DEPOSITINFO))){
			//AppConsign:获取业务寄存基本信息。
			result = getDepositInfo(packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_SUBMITDEPOSIT))){
			//AppConsign:提交酒水寄存。
			result = getSubmitWineSave(packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_CONSIGN))){
			//AppConsign:获取可以用来支取的酒水信息。
			result = getWineGet(packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_SUBMITCONSIGN))){
			//AppConsign:提交支取到包厢。
			result = getSubmitWineGet(packageCommon);
		}
		else if(SN.equalsIgnoreCase(String.valueOf(AppConstants.SN_CONSIGNHISTORY))){
			//AppConsign:获取寄存、支取的历史。
			result = getWineGetHistory(packageCommon);
		}
		else{
			// An SN that matches no branch gets ErrorCode "1", an empty-string ResponseParams and
			// a fixed message. This is the only reply that parse builds itself instead of
			// delegating to a builder.
			try {
				JSONObject packageResult = getPackageHeader(packageCommon);
				packageResult.put("ErrorCode", "1");
				packageResult.put("ResponseParams", "");
				packageResult.put("ErrorMsg", "暂时不提供演示数据!");
				result = packageResult.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The result is null in three cases: a header field could not be read, the chosen builder
		// hit a JSONException, or building the fallback envelope failed.
		return result;
	}
	
	/**
	 * AppConsultation:获取程序参数
	 * @param pkgCommon
	 * @return
	 */
	public static String getParameters(PackageCommon pkgCommon){
		// Answers with six fixed name/value pairs in a JSONArray under ResponseParams, each
		// ParametersValue set to "0". The entries keep the order in which they are put, and the
		// request payload is not consulted.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			JSONArray arrResults = new JSONArray();
			JSONObject aObject = new JSONObject();
			// The names are used as they stand; a client looks up a parameter by ParametersName,
			// not by its position.
			aObject.put("ParametersName", "MobilePictureOrder");
			aObject.put("ParametersValue", "0");
			arrResults.put(aObject);
			
			JSONObject bObject = new JSONObject();
			bObject.put("ParametersName", "MobileOrderSignature");
			bObject.put("ParametersValue", "0");
			arrResults.put(bObject);
			
			JSONObject cObject = new JSONObject();
			cObject.put("ParametersName", "MobilePresentSignature");
			cObject.put("ParametersValue", "0");
			arrResults.put(cObject);
			
			JSONObject dObject = new JSONObject();
			dObject.put("ParametersName", "MobileQuitSignature");
			dObject.put("ParametersValue", "0");
			arrResults.put(dObject);
			
			JSONObject eObject = new JSONObject();
			eObject.put("ParametersName", "MobileConsignSignature");
			eObject.put("ParametersValue", "0");
			arrResults.put(eObject);
			
			JSONObject fObject = new JSONObject();
			fObject.put("ParametersName", "MobileDrawSignature");
			fObject.put("ParametersValue", "0");
			arrResults.put(fObject);
			
			// ErrorCode "0" goes together with a filled ResponseParams and an empty ErrorMsg, the
			// success shape that most builders here follow.
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", arrResults);
			packageResult.put("ErrorMsg", "");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * AppConsultation:获取登录标准
	 * @param pkgCommon
	 * @return
	 */
	public static String getLogin(Context context, PackageCommon pkgCommon, String sendString){
		// sendString must be JSON holding StaffCode and PassWord. A missing key or malformed text
		// throws JSONException, which leaves result null. Both values arrive encrypted and are
		// decrypted by CryptUtil before they are compared.
		String result = null;
		try {
			JSONObject sendStr = new JSONObject(sendString);
			String staffCode = sendStr.getString("StaffCode");
			String passWord = sendStr.getString("PassWord");
			JSONObject packageResult = getPackageHeader(pkgCommon);
			// A new CryptUtil is created on every call, and its decrypt output is turned into a
			// String with the platform default charset.
			CryptUtil cryptUtil = new CryptUtil();
			String cryptName = "";
			String cryptPsw = "";
			// A failing decrypt is caught here, so the variable keeps its initial empty string.
			// The later comparison then fails and the reply is the user-or-password error, not an
			// exception. trim strips leading and trailing characters at or below U+0020 from the
			// decoded text before it is compared.
			try{
				cryptName = new String(cryptUtil.decrypt(staffCode)).trim();
				cryptPsw = new String(cryptUtil.decrypt(passWord)).trim();
			}
			catch (Exception e){
				e.printStackTrace();
			}
			if(cryptName == null || cryptPsw == null){
				cryptName = "";
				cryptPsw = "";
			}
			// Both values are compared with equalsIgnoreCase, so the case of the decoded text does
			// not matter. A wrong name and a wrong password produce the same ErrorCode and
			// message, so the reply does not show which part failed.
			if(cryptName.equalsIgnoreCase("DEMOUSER")){
				if(cryptPsw.equalsIgnoreCase("123456")){
					JSONObject resultObject = new JSONObject();
					TestDao aDao = new TestDao(context);
					// The DAO is opened for this single query and closed right away, before any
					// JSON is written. A null user turns into ErrorCode "1" with the user-missing
					// message instead of the staff fields.
					User user = aDao.selectUser("-1");//获取对象默认第一个用户信息
					aDao.close();
					if(user != null){
						// Five User fields are copied into the ResponseParams object under keys
						// matching their getters. Their values go in exactly as the getters return
						// them.
						resultObject.put("StaffID", user.getStaffID());
						resultObject.put("StaffName", user.getStaffName());
						resultObject.put("StaffCode", user.getStaffCode());
						resultObject.put("Department", user.getDepartment());
						resultObject.put("PostName", user.getPostName());
						
						packageResult.put("ErrorCode", "0");
						packageResult.put("ResponseParams", resultObject);
						packageResult.put("ErrorMsg", "");
					}
					else{
						packageResult.put("ErrorCode", "1");
						packageResult.put("ResponseParams", "");
						packageResult.put("ErrorMsg", "测试用户不存在!");
					}
				}
				else{
					packageResult.put("ErrorCode", "1");
					packageResult.put("ResponseParams", "");
					packageResult.put("ErrorMsg", "用户名或密码错误!");
				}
				result = packageResult.toString();
			}
			else{
				packageResult.put("ErrorCode", "1");
				packageResult.put("ResponseParams", "");
				packageResult.put("ErrorMsg", "用户名或密码错误!");
				result = packageResult.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppConsultation:退出登录
	 * @param pkgCommon
	 * @return
	 */
	public static String getLoginOut(PackageCommon pkgCommon){
		// Always reports success with an empty ResponseParams. Nothing in this class is cleared or
		// changed by the call.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", "");
			packageResult.put("ErrorMsg", "");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppConsultation:获取权限设置
	 * @param pkgCommon
	 * @return
	 */
	public static String getPopedom(PackageCommon pkgCommon){
		// Returns ten permission entries with PopedomID "0" to "9" in ascending order, each with
		// PopedomValue "0". The PopedomName strings are used exactly as written, and a client
		// matching by name has to use the same spellings.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			JSONArray arrResults = new JSONArray();
			JSONObject aObject = new JSONObject();
			aObject.put("PopedomID", "0");
			aObject.put("PopedomName", "OpenRoom");
			aObject.put("PopedomValue", "0");
			arrResults.put(aObject);
			
			JSONObject bObject = new JSONObject();
			bObject.put("PopedomID", "1");
			bObject.put("PopedomName", "CloseRoom");
			bObject.put("PopedomValue", "0");
			arrResults.put(bObject);
			
			JSONObject cObject = new JSONObject();
			cObject.put("PopedomID", "2");
			cObject.put("PopedomName", "TakeGuestRoom");
			cObject.put("PopedomValue", "0");
			arrResults.put(cObject);
			
			JSONObject dObject = new JSONObject();
			dObject.put("PopedomID", "3");
			dObject.put("PopedomName", "OrderWine");
			dObject.put("PopedomValue", "0");
			arrResults.put(dObject);
			
			JSONObject eObject = new JSONObject();
			eObject.put("PopedomID", "4");
			eObject.put("PopedomName", "PresentWine");
			eObject.put("PopedomValue", "0");
			arrResults.put(eObject);
			
			JSONObject fObject = new JSONObject();
			fObject.put("PopedomID", "5");
			fObject.put("PopedomName", "QuitWine");
			fObject.put("PopedomValue", "0");
			arrResults.put(fObject);
			
			JSONObject gObject = new JSONObject();
			gObject.put("PopedomID", "6");
			gObject.put("PopedomName", "QueyRoom");
			gObject.put("PopedomValue", "0");
			arrResults.put(gObject);
			
			JSONObject hObject = new JSONObject();
			hObject.put("PopedomID", "7");
			hObject.put("PopedomName", "ConsignWine");
			hObject.put("PopedomValue", "0");
			arrResults.put(hObject);
			
			JSONObject iObject = new JSONObject();
			iObject.put("PopedomID", "8");
			iObject.put("PopedomName", "DrawWine");
			iObject.put("PopedomValue", "0");
			arrResults.put(iObject);
			
			JSONObject jObject = new JSONObject();
			jObject.put("PopedomID", "9");
			jObject.put("PopedomName", "RoomDrawWine");
			jObject.put("PopedomValue", "0");
			arrResults.put(jObject);
			
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", arrResults);
			packageResult.put("ErrorMsg", "");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppConsultation:修改密码
	 * @param pkgCommon
	 * @return
	 */
	public static String changePassword(PackageCommon pkgCommon){
		// Ignores the request entirely and always returns ErrorCode "0". On success the message
		// text goes in ErrorMsg, so clients must decide success from ErrorCode, not from whether
		// ErrorMsg is empty.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", "");
			packageResult.put("ErrorMsg", "密码修改成功");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppConsultation:获取赠送信息
	 * @param pkgCommon
	 * @return
	 */
	public static String getPresent(PackageCommon pkgCommon){
		// Returns two PresentName/PresentValue rows as a JSONArray. Both values are display
		// strings, not numbers.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			JSONArray arrResults = new JSONArray();
			
			JSONObject aObject = new JSONObject();
			aObject.put("PresentName", "赠送人");
			aObject.put("PresentValue", "测试用户");
			arrResults.put(aObject);
			
			JSONObject bObject = new JSONObject();
			bObject.put("PresentName", "可赠送金额");
			// The escape is the Unicode full-width yen sign, so the value is that currency sign
			// followed by 8888.0, sent as a string.
			bObject.put("PresentValue", "\uffe58888.0");
			arrResults.put(bObject);

			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", arrResults);
			packageResult.put("ErrorMsg", "");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppConsultation:获取个人信息
	 * @param pkgCommon
	 * @return
	 */
	public static String getPersonalInformation(PackageCommon pkgCommon){
		// ResponseParams holds three sections. Each section has a TitleCaption and a
		// TitleValueList array of TitleName/TitleValue pairs, with 1, 2 and 4 pairs. Amounts are
		// strings that carry their unit suffix.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			JSONArray arrResults = new JSONArray();
			
			JSONObject aObject = new JSONObject();
			aObject.put("TitleCaption", "岗位信息");
			JSONArray aObjectArr = new JSONArray();
			JSONObject a1 = new JSONObject();
			a1.put("TitleName", "大厅服务点单部门");
			a1.put("TitleValue", "服务员");
			aObjectArr.put(a1);
			aObject.put("TitleValueList", aObjectArr);
			arrResults.put(aObject);
			
			JSONObject bObject = new JSONObject();
			bObject.put("TitleCaption", "挂账账户金额及余额");
			JSONArray bObjectArr = new JSONArray();
			JSONObject b1 = new JSONObject();
			// The TitleName strings in this method end with a space, and that space is part of the
			// value the client receives.
			b1.put("TitleName", "总金额 ");
			b1.put("TitleValue", "96933元");
			bObjectArr.put(b1);
			JSONObject b2 = new JSONObject();
			b2.put("TitleName", "余额 ");
			b2.put("TitleValue", "9733元");
			bObjectArr.put(b2);
			bObject.put("TitleValueList", bObjectArr);
			arrResults.put(bObject);
			
			JSONObject cObject = new JSONObject();
			cObject.put("TitleCaption", "未缴代收款");
			JSONArray cObjectArr = new JSONArray();
			JSONObject c1 = new JSONObject();
			c1.put("TitleName", "总金额 ");
			c1.put("TitleValue", "6933元");
			cObjectArr.put(c1);
			JSONObject c2 = new JSONObject();
			c2.put("TitleName", "余额 ");
			c2.put("TitleValue", "6933元");
			cObjectArr.put(c2);
			JSONObject c3 = new JSONObject();
			c3.put("TitleName", "其他金额 ");
			c3.put("TitleValue", "56232元");
			cObjectArr.put(c3);
			JSONObject c4 = new JSONObject();
			c4.put("TitleName", "扩展金额 ");
			c4.put("TitleValue", "124元");
			cObjectArr.put(c4);
			cObject.put("TitleValueList", cObjectArr);
			arrResults.put(cObject);
			
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", arrResults);
			packageResult.put("ErrorMsg", "");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppRoom:获取包厢状态、区域与类型。
	 * @param pkgCommon
	 * @return
	 */
	public static String getStateAreaSort(Context context, PackageCommon pkgCommon){
		// Opens the DAO, reads four lists and closes it before any serializing, so the DAO is not
		// held while JSON is built. ResponseParams is one object with four arrays: RoomStateList,
		// AreaList, RoomSortList and RoomSubjectList.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			TestDao aDao = new TestDao(context);
			List<RoomState> lstRoomStates = aDao.selectAllRoomState();
			List<Area> lstAreas = aDao.selectAllArea();
			List<RoomSort> lstRoomSorts = aDao.selectAllRoomSort();
			List<RoomSubject> lstRoomSubjects = aDao.selectAllRoomSubject();
			aDao.close();
			
			JSONObject object = new JSONObject();
			JSONArray arrRoomStates = new JSONArray();
			JSONArray arrAreas = new JSONArray();
			JSONArray arrRoomSorts = new JSONArray();
			JSONArray arrRoomSubjects = new JSONArray();
			// The size check only skips the loop. Each of the four array keys is still put, so an
			// empty table gives an empty array, not a missing key.
			if(lstRoomStates.size() > 0){
				for(int i = 0; i < lstRoomStates.size(); i++){
					RoomState aRoomState = lstRoomStates.get(i);
					JSONObject aObject = new JSONObject();
					aObject.put("RoomStateID", aRoomState.getRoomStateID());
					aObject.put("RoomStateName", aRoomState.getRoomStateName());
					arrRoomStates.put(aObject);
				}
			}
			object.put("RoomStateList", arrRoomStates);
			
			if(lstAreas.size() > 0){
				for(int i = 0; i < lstAreas.size(); i++){
					Area aArea = lstAreas.get(i);
					JSONObject aObject = new JSONObject();
					aObject.put("AreaID", aArea.getAreaID());
					aObject.put("AreaName", aArea.getAreaName());
					arrAreas.put(aObject);
				}
			}
			object.put("AreaList", arrAreas);
			
			if(lstRoomSorts.size() > 0){
				for(int i = 0; i < lstRoomSorts.size(); i++){
					RoomSort aRoomSort = lstRoomSorts.get(i);
					JSONObject aObject = new JSONObject();
					aObject.put("RoomSortID", aRoomSort.getRoomSortID());
					aObject.put("RoomSortName", aRoomSort.getRoomSortName());
					arrRoomSorts.put(aObject);
				}
			}
			object.put("RoomSortList", arrRoomSorts);
			
			if(lstRoomSubjects.size() > 0){
				for(int i = 0; i < lstRoomSubjects.size(); i++){
					RoomSubject aRoomSubject = lstRoomSubjects.get(i);
					JSONObject aObject = new JSONObject();
					// RoomSubject exposes getSubjectID and getSubjectName, but the reply uses
					// RoomSubject-prefixed keys. A client reads RoomSubjectID and RoomSubjectName.
					aObject.put("RoomSubjectID", aRoomSubject.getSubjectID());
					aObject.put("RoomSubjectName", aRoomSubject.getSubjectName());
					arrRoomSubjects.put(aObject);
				}
			}
			object.put("RoomSubjectList", arrRoomSubjects);
			
			
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", object);
			packageResult.put("ErrorMsg", "");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppRoom:获取包厢信息。
	 * @param pkgCommon
	 * @return
	 */
	public static String getRoom(Context context, PackageCommon pkgCommon, String sendString){
		// sendString must contain RoomID, or JSONException leaves result null. A successful reply
		// always carries an array in ResponseParams, so a client reads one room and all rooms the
		// same way.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			JSONObject sendStr = new JSONObject(sendString);
			String RoomID = sendStr.getString("RoomID");
			TestDao aDao = new TestDao(context);
			// A RoomID of "-1" returns every room as an array. Any other value returns an array
			// holding that single room, or ErrorCode "1" when the DAO finds no such room. The DAO
			// is closed in both branches before any JSON is built.
			if(RoomID.equals("-1")){//返回所有包厢对象
				List<Room> lstRooms = aDao.selectAllRoom();
				aDao.close();
				JSONArray arrResults = new JSONArray();
				if(lstRooms.size() > 0){
					for(int i = 0; i < lstRooms.size(); i++){
						Room aRoom = lstRooms.get(i);
						JSONObject aObject = new JSONObject();
						aObject.put("RoomID", aRoom.getRoomID());
						aObject.put("RoomName", aRoom.getRoomName());
						aObject.put("RoomStateID", aRoom.getRoomStateID());
						aObject.put("RoomStateName", aRoom.getRoomStateName());
						aObject.put("AreaID", aRoom.getAreaID());
						aObject.put("RoomSortID", aRoom.getRoomSortID());
						aObject.put("RoomSubjectID", aRoom.getRoomSubjectID());
						aObject.put("OpenBarCheckOutID", aRoom.getOpenBarCheckOutID());
						aObject.put("WinePriceType", aRoom.getWinePriceType());
						// KMFlag is the constant "1" for every room. OfflineWinePriceType repeats
						// the value of getWinePriceType, not a separate field.
						aObject.put("KMFlag", "1");
						aObject.put("OfflineWinePriceType", aRoom.getWinePriceType());
						aObject.put("RoomCaption", aRoom.getRoomCaption());
						aObject.put("QueryStr", aRoom.getQueryStr());
						
						// In the all-rooms branch every room gets the same two LevelTwoRoomState
						// entries, with string values: UnCheckFlag "1" and RoomCallFlag "0".
						JSONArray LevelTwoRoomStateArr = new JSONArray();
						JSONObject levelTwoRoomState = new JSONObject();
						levelTwoRoomState.put("LevelTwoID", "UnCheckFlag");
						levelTwoRoomState.put("LevelTwoValue", "1");
						LevelTwoRoomStateArr.put(levelTwoRoomState);
						JSONObject levelTwoRoomState1 = new JSONObject();
						levelTwoRoomState1.put("LevelTwoID", "RoomCallFlag");
						levelTwoRoomState1.put("LevelTwoValue", "0");
						LevelTwoRoomStateArr.put(levelTwoRoomState1);
						
						aObject.put("LevelTwoRoomState", LevelTwoRoomStateArr);
						
						arrResults.put(aObject);
					}
				}
				packageResult.put("ErrorCode", "0");
				packageResult.put("ResponseParams", arrResults);
				packageResult.put("ErrorMsg", "");
			}
			else{//返回单个包厢对象
				JSONObject resultObject = new JSONObject();
				Room room = aDao.selectRoom(RoomID);
				aDao.close();
				if(room != null){
					resultObject.put("RoomID", room.getRoomID());
					resultObject.put("RoomName", room.getRoomName());
					resultObject.put("RoomStateID", room.getRoomStateID());
					resultObject.put("RoomStateName", room.getRoomStateName());
					resultObject.put("AreaID", room.getAreaID());
					resultObject.put("RoomSortID", room.getRoomSortID());
					resultObject.put("RoomSubjectID", room.getRoomSubjectID());
					resultObject.put("OpenBarCheckOutID", room.getOpenBarCheckOutID());
					resultObject.put("WinePriceType", room.getWinePriceType());
					resultObject.put("KMFlag", "1");
					resultObject.put("OfflineWinePriceType", room.getWinePriceType());
					resultObject.put("RoomCaption", room.getRoomCaption());
					resultObject.put("QueryStr", room.getQueryStr());
					
					// The single-room branch builds the same two entries with JSON numbers
					// instead: UnCheckFlag 0 and RoomCallFlag 1. The type and the values differ
					// from the all-rooms branch, so a client must accept both forms.
					JSONArray LevelTwoRoomStateArr = new JSONArray();
					JSONObject levelTwoRoomState = new JSONObject();
					levelTwoRoomState.put("LevelTwoID", "UnCheckFlag");
					levelTwoRoomState.put("LevelTwoValue", 0);
					LevelTwoRoomStateArr.put(levelTwoRoomState);
					JSONObject levelTwoRoomState1 = new JSONObject();
					levelTwoRoomState1.put("LevelTwoID", "RoomCallFlag");
					levelTwoRoomState1.put("LevelTwoValue", 1);
					LevelTwoRoomStateArr.put(levelTwoRoomState1);
					
					resultObject.put("LevelTwoRoomState", LevelTwoRoomStateArr);
					packageResult.put("ErrorCode", "0");
					// The single room is wrapped in a one-element JSONArray so that this branch
					// has the same ResponseParams shape as the all-rooms branch.
					packageResult.put("ResponseParams", new JSONArray().put(resultObject));
					packageResult.put("ErrorMsg", "");
				}
				else {
					packageResult.put("ErrorCode", "1");
					packageResult.put("ResponseParams", "");
					packageResult.put("ErrorMsg", "包厢不存在!");
				}

			}
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppRoom:获取消息提醒。
	 * @param pkgCommon
	 * @return
	 */
	public static String getMessage(PackageCommon pkgCommon){
		// Returns two fixed message rows, each with MessageID, room ID, room name, date text and
		// message text. The request payload is not read.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			JSONArray arrResults = new JSONArray();
			
			JSONObject aObject = new JSONObject();
			aObject.put("MessageID", "1");
			aObject.put("MessageRoomID", "1002");
			aObject.put("MessageRoomName", "102");
			aObject.put("MessageDateTime", "XXXX年XX月XX日");
			aObject.put("MessageInfo", "故障");
			arrResults.put(aObject);
			
			JSONObject bObject = new JSONObject();
			bObject.put("MessageID", "2");
			bObject.put("MessageRoomID", "1005");
			bObject.put("MessageRoomName", "105");
			bObject.put("MessageDateTime", "XXXX年XX月XX日");
			bObject.put("MessageInfo", "呼叫");
			arrResults.put(bObject);
			
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", arrResults);
			packageResult.put("ErrorMsg", "");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppRoom:包厢响应。
	 * @param pkgCommon
	 * @return
	 */
	public static String getRoomAnswer(PackageCommon pkgCommon){
		// Always ErrorCode "0" with empty ResponseParams. The confirmation text travels in
		// ErrorMsg even though the call succeeded.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", "");
			packageResult.put("ErrorMsg", "包厢响应成功");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppOperation:开房操作。
	 * @param pkgCommon
	 * @return
	 */
	public static String getOpenRoom(PackageCommon pkgCommon){
		// Always reports success without reading any input. The reply differs from the empty-room
		// reply only in its ErrorMsg text.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", "");
			packageResult.put("ErrorMsg", "开房成功");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppOperation:空置包厢。
	 * @param pkgCommon
	 * @return
	 */
	public static String getEmptyRoom(PackageCommon pkgCommon){
		// Always reports success with empty ResponseParams, whatever room the request names.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", "");
			packageResult.put("ErrorMsg", "空置成功");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppOperation:带客操作。
	 * @param pkgCommon
	 * @return
	 */
	public static String getSeeRoom(PackageCommon pkgCommon, String sendString){
		// sendString must contain OperationSign. The value is compared with equals, so only the
		// exact string "1" gives the first message. Any other value, including "0", an empty
		// string or " 1", gives the cancel message, and ErrorCode is "0" either way.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			JSONObject sendStr = new JSONObject(sendString);
			String OperationSign = sendStr.getString("OperationSign");
			
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", "");
			if(OperationSign.equals("1")){
				packageResult.put("ErrorMsg", "带客成功");
			}
			else {
				packageResult.put("ErrorMsg", "取消带客成功");
			}
			
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppMaterial:返回物品分类及分组信息。
	 * @param pkgCommon
	 * @return
	 */
	public static String getMaterialSort(Context context, PackageCommon pkgCommon){
		// Loads all material sorts and tastes, closes the DAO, attaches each taste to its sort and
		// then serializes. Each sort appears once, with its tastes nested under MaterialRequest.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			TestDao aDao = new TestDao(context);
			List<MaterialSort> lstMaterialSorts = aDao.selectAllMaterialSort();
			List<Taste> lstTastes = aDao.selectAllTaste();
			aDao.close();
			
			// For each taste, the sorts are scanned in order, and the break stops at the first
			// whose MaterialSortID equals the taste's under ==. For example, a taste with sort ID
			// 2 and sorts [1, 2, 3] is added only to the sort at index 1. A taste with no matching
			// sort is left out of the reply. If either list is empty, no taste is attached.
			if(lstMaterialSorts.size() > 0 && lstTastes.size() > 0){
				for(int i = 0; i < lstTastes.size(); i++){
					Taste aTaste = lstTastes.get(i);
					for(int j = 0; j < lstMaterialSorts.size(); j++){
						MaterialSort aMaterialSort = lstMaterialSorts.get(j);
						if(aTaste.getMaterialSortID() == aMaterialSort.getMaterialSortID()){
							// The serializing loop below reads the tastes back through
							// getMaterialRequest on the same sort objects, so this grouping step
							// must run before it.
							aMaterialSort.getMaterialRequest().add(aTaste);
							break;
						}
					}
				}
			}
			
			JSONObject resultObject = new JSONObject();
			JSONArray arrMaterialSorts = new JSONArray();
			if(lstMaterialSorts.size() > 0){
				for(int i = 0; i < lstMaterialSorts.size(); i++){
					MaterialSort aMaterialSort = lstMaterialSorts.get(i);
					JSONObject aObject = new JSONObject();
					aObject.put("MaterialSortID", aMaterialSort.getMaterialSortID());
					aObject.put("MaterialSortName", aMaterialSort.getMaterialSortName());
					aObject.put("MaterialSortPY", aMaterialSort.getMaterialSortPY());
					JSONArray TasteArr = new JSONArray();
					for(int j = 0; j < aMaterialSort.getMaterialRequest().size(); j++){
						JSONObject taste = new JSONObject();
						// The taste ID and name are sent under MaterialRequestID and
						// MaterialRequestName, in the order the tastes were attached.
						taste.put("MaterialRequestID", aMaterialSort.getMaterialRequest().get(j).getTasteID());
						taste.put("MaterialRequestName", aMaterialSort.getMaterialRequest().get(j).getTasteName());
						TasteArr.put(taste);
					}
					aObject.put("MaterialRequest", TasteArr);
					arrMaterialSorts.put(aObject);
				}
			}
			// ResponseVersion, ResponseDateTime and ResponsePage are fixed strings. ResponsePage
			// is always "0", so the whole list goes in one reply.
			resultObject.put("ResponseVersion", "V1.0");
			resultObject.put("ResponseDateTime", "2014-03-05");
			resultObject.put("ResponsePage", "0");//当前返回页数
			resultObject.put("ResponseMaterialSort", arrMaterialSorts);
			
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", resultObject);
			packageResult.put("ErrorMsg", "");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppMaterial:返回物品信息。
	 * @param pkgCommon
	 * @return
	 */
	public static String getMaterial(Context context, PackageCommon pkgCommon){
		// Reads materials, prices, material categories and photos in turn, closes the DAO, and
		// then joins the last three onto the materials by MaterialID before building one JSON
		// entry per material.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			TestDao aDao = new TestDao(context);
			List<Material> lstMaterials = aDao.selectAllMaterial();
			List<Price> lstPrices = aDao.selectAllPrice();
			List<MaterialCategory> lstMaterialCategory = aDao.selectAllMaterialCategory();
			List<Photo> lstPhotos = aDao.selectAllPhoto();
			aDao.close();
			
			// Each price goes to the first material whose MaterialID equals the price's under ==,
			// after which the inner loop breaks. A price with no matching material is left out.
			// The outer loop runs over prices, so the order of prices inside a material follows
			// the price list.
			if(lstMaterials.size() > 0 && lstPrices.size() > 0){
				for(int i = 0; i < lstPrices.size(); i++){
					Price aPrice = lstPrices.get(i);
					for(int j = 0; j < lstMaterials.size(); j++){
						Material aMaterial = lstMaterials.get(j);
						if(aPrice.getMaterialID() == aMaterial.getMaterialID()){
							aMaterial.getPriceList().add(aPrice);
							break;
						}
					}
				}
			}
			
			// Unlike prices, each material collects every matching category, and each category's
			// sort ID is turned into a string with "" +. For example, category rows for material
			// 12 with sort IDs 4 and 7 give that material ["4", "7"]. setMaterialSort runs only
			// when both lists are non-empty.
			if(lstMaterials.size() > 0 && lstMaterialCategory.size() > 0){
				for(int i = 0; i < lstMaterials.size(); i++){
					Material aMaterial = lstMaterials.get(i);
					ArrayList<String> sorts = new ArrayList<String>();
					for(int j = 0; j < lstMaterialCategory.size(); j++){
						MaterialCategory aMaterialCategory = lstMaterialCategory.get(j);
						if(aMaterialCategory.getMaterialID() == aMaterial.getMaterialID()){
							sorts.add("" + aMaterialCategory.getSortID());
						}
					}
					aMaterial.setMaterialSort(sorts);
				}
			}
			
			// For each material, a new list of all photos with the same MaterialID is built in
			// photo-list order and set with setPhotos. A material with no photos gets an empty
			// list, but only when the photo table itself has rows.
			if(lstMaterials.size() > 0 && lstPhotos.size() > 0){
				for(int i = 0; i < lstMaterials.size(); i++){
					Material aMaterial = lstMaterials.get(i);
					ArrayList<Photo> tempPhotos = new ArrayList<Photo>();
					for(int j = 0; j < lstPhotos.size(); j++){
						Photo tmp = lstPhotos.get(j);
						if(aMaterial.getMaterialID() == tmp.getMaterialID()){
							tempPhotos.add(tmp);
						}
					}
					aMaterial.setPhotos(tempPhotos);
				}
			}
			
			
			JSONObject resultObject = new JSONObject();
			JSONArray arrMaterials = new JSONArray();
			if(lstMaterials.size() > 0){
				for(int i = 0; i < lstMaterials.size(); i++){
					Material aMaterial = lstMaterials.get(i);
					JSONObject aObject = new JSONObject();
					// This top-level MaterialSortID comes from the material itself.
					// MaterialSortList, built further down, comes from the category join, and the
					// two are sent side by side.
					aObject.put("MaterialSortID", aMaterial.getMaterialSortID());
					aObject.put("MaterialID", aMaterial.getMaterialID());
					aObject.put("MaterialName", aMaterial.getMaterialName());
					aObject.put("MaterialPY", aMaterial.getMaterialPY());
					aObject.put("MaterialUnit", aMaterial.getMaterialUnit());
					aObject.put("Remarks", aMaterial.getRemarks());
					aObject.put("MealType", aMaterial.getMealType());
					JSONArray PriceArr = new JSONArray();
					for(int j = 0; j < aMaterial.getPriceList().size(); j++){
						JSONObject price = new JSONObject();
						price.put("PriceTypeID", aMaterial.getPriceList().get(j).getPriceTypeID());
						price.put("SellPrice", aMaterial.getPriceList().get(j).getSellPrice());
						PriceArr.put(price);
					}
					aObject.put("PriceList", PriceArr);
					
					JSONArray arrPhoto = new JSONArray();
					for(int j = 0; j < aMaterial.getPhotos().size(); j++){
						JSONObject photo = new JSONObject();
						photo.put("MaterialPicture", aMaterial.getPhotos().get(j).getPicURL());
						// Each photo's URL goes under MaterialPicture and its type under
						// MaterialType, one object per photo in the joined order.
						photo.put("MaterialType", aMaterial.getPhotos().get(j).getPicType());
						arrPhoto.put(photo);
					}
					aObject.put("MaterialPictureList", arrPhoto);
					
					JSONArray arrCategory = new JSONArray();
					for(int j = 0; j < aMaterial.getMaterialSort().size(); j++){
						JSONObject category = new JSONObject();
						// The values here are the strings built in the category join, so
						// MaterialSortID inside MaterialSortList is a JSON string.
						category.put("MaterialSortID", aMaterial.getMaterialSort().get(j));
						arrCategory.put(category);
					}
					aObject.put("MaterialSortList", arrCategory);
					
					arrMaterials.put(aObject);
				}
			}
			// The same fixed version, date-time and page "0" fields as the material-sort reply
			// wrap the material array under ResponseMaterial.
			resultObject.put("ResponseVersion", "V1.0");
			resultObject.put("ResponseDateTime", "2014-03-05");
			resultObject.put("ResponsePage", "0");//当前返回页数
			resultObject.put("ResponseMaterial", arrMaterials);
			
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", resultObject);
			packageResult.put("ErrorMsg", "");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppMaterial:返回物品对应的套餐信息。
	 * @param pkgCommon
	 * @return
	 */
	public static String getPresentSet(Context context, PackageCommon pkgCommon, String sendString){
		// sendString must hold MaterialID, read as a string, and OrderNumber, read with getInt. A
		// missing key or a value that cannot be read as an int throws JSONException, and the
		// result is null.
		String result = null;
		try {
			JSONObject sendStr = new JSONObject(sendString);
			String MaterialID = sendStr.getString("MaterialID");
			int OrderNumber = sendStr.getInt("OrderNumber");
			JSONObject packageResult = getPackageHeader(pkgCommon);
			TestDao aDao = new TestDao(context);
			// The DAO query is filtered by both MaterialID and OrderNumber, and the DAO stays open
			// because the loop below runs more queries.
			List<PresentSet> lstPresentSets = aDao.selectAllPresentSet(MaterialID, OrderNumber);
			// When no present set matches, the DAO is closed here, because the early return skips
			// the close after the loop. The reply then carries ErrorCode "1" with an empty
			// ResponseParams.
			if(lstPresentSets.size() == 0){
				packageResult.put("ErrorCode", "1");
				packageResult.put("ResponseParams", "");
				packageResult.put("ErrorMsg", "该物品不存在套餐信息！");
				aDao.close();
				result = packageResult.toString();
				return result;
			}
			
			// For each set, its groups are loaded, and then for each group the wine details of
			// that set and group. All of a set's details are joined into one flat list in group
			// order. Each detail keeps its GroupID, so a client can regroup them. This makes one
			// group query plus one detail query per group for every set.
			for(int i = 0; i < lstPresentSets.size(); i++){
				PresentSet presentSet = lstPresentSets.get(i);
				List<Group> lstGroups = aDao.selectAllGroup(presentSet.getWinePresentSetID());
				presentSet.getGroupList().addAll(lstGroups);
				List<WineDetail> lstWineDetails = new ArrayList<WineDetail>();
				for(int j = 0; j < lstGroups.size(); j++){
					Group group = lstGroups.get(j);
					List<WineDetail> lstdetail = aDao.selectAllWineDetail(presentSet.getWinePresentSetID(), group.getGroupID());
					lstWineDetails.addAll(lstdetail);
				}
				presentSet.getWineDetailList().addAll(lstWineDetails);
			}
			// The DAO is closed only after all per-set queries have run. Closing it earlier would
			// leave the group and detail queries in the loop without an open DAO.
			aDao.close();
			
			JSONObject resultObject = new JSONObject();
			JSONArray arrPresentSets = new JSONArray();
			for(int i = 0; i < lstPresentSets.size(); i++){
				PresentSet aPresentSet = lstPresentSets.get(i);
				JSONObject aObject = new JSONObject();
				aObject.put("MaterialID", aPresentSet.getMaterialID());
				aObject.put("WinePresentSetID", aPresentSet.getWinePresentSetID());
				aObject.put("WinePresentSetName", aPresentSet.getWinePresentSetName());
				aObject.put("OrderNumber", aPresentSet.getOrderNumber());
				JSONArray GroupArr = new JSONArray();
				for(int j = 0; j < aPresentSet.getGroupList().size(); j++){
					JSONObject group = new JSONObject();
					group.put("GroupID", aPresentSet.getGroupList().get(j).getGroupID());
					group.put("GroupName", aPresentSet.getGroupList().get(j).getGroupName());
					// GroupNumber is copied unchanged from Group and sent next to GroupID and
					// GroupName.
					group.put("GroupNumber", aPresentSet.getGroupList().get(j).getGroupNumber());
					GroupArr.put(group);
				}
				aObject.put("GroupList", GroupArr);
				JSONArray WineDetailArr = new JSONArray();
				for(int j = 0; j < aPresentSet.getWineDetailList().size(); j++){
					JSONObject wineDetail = new JSONObject();
					wineDetail.put("WinePresentSetDetailID", aPresentSet.getWineDetailList().get(j).getWinePresentSetDetailID());
					wineDetail.put("GroupID", aPresentSet.getWineDetailList().get(j).getGroupID());
					wineDetail.put("MaterialID", aPresentSet.getWineDetailList().get(j).getMaterialID());
					wineDetail.put("MaterialName", aPresentSet.getWineDetailList().get(j).getMaterialName());
					wineDetail.put("MaterialSortName", aPresentSet.getWineDetailList().get(j).getMaterialSortName());
					wineDetail.put("MaterialUnit", aPresentSet.getWineDetailList().get(j).getMaterialUnit());
					// Each flat detail row keeps its own GroupID, MaterialID, names, unit and
					// DetailNumber, so no nesting under groups is needed in the reply.
					wineDetail.put("DetailNumber", aPresentSet.getWineDetailList().get(j).getDetailNumber());
					
					WineDetailArr.put(wineDetail);
				}
				aObject.put("WineDetailList", WineDetailArr);
				
				arrPresentSets.put(aObject);
			}
			// The sets go under ResponseWinePresent inside the same fixed version, date-time and
			// page "0" wrapper used by the material replies.
			resultObject.put("ResponseVersion", "V1.0");
			resultObject.put("ResponseDateTime", "2014-03-05");
			resultObject.put("ResponsePage", "0");//当前返回页数
			resultObject.put("ResponseWinePresent", arrPresentSets);
			
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", resultObject);
			packageResult.put("ErrorMsg", "");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppMaterial:点单时提交订单。
	 * @param pkgCommon
	 * @return
	 */
	public static String getSubmitOrder(PackageCommon pkgCommon){
		// Ignores the submitted order and always returns ErrorCode "0" with a confirmation in
		// ErrorMsg.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", "");
			packageResult.put("ErrorMsg", "落单成功!");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppMaterial:退一物品。
	 * @param pkgCommon
	 * @return
	 */
	public static String getOrderQuit(PackageCommon pkgCommon){
		// Always succeeds with an empty ResponseParams and an empty ErrorMsg. Nothing identifies
		// which item was returned.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", "");
			packageResult.put("ErrorMsg", "");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppCurrencyRoom:获取包厢基本信息。
	 * @param pkgCommon
	 * @return
	 */
	public static String getRoomBaseInfo(PackageCommon pkgCommon){
		// Returns five ShowTitle/ShowValue display rows. Each value is a string with its unit
		// already appended, and the list does not depend on which room was asked for.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			JSONArray arrResults = new JSONArray();
			JSONObject aObject = new JSONObject();
			aObject.put("ShowTitle", "类型");
			aObject.put("ShowValue", "中包");
			arrResults.put(aObject);
			
			JSONObject bObject = new JSONObject();
			bObject.put("ShowTitle", "包厢费");
			bObject.put("ShowValue", "600元");
			arrResults.put(bObject);
			
			JSONObject cObject = new JSONObject();
			cObject.put("ShowTitle", "服务费");
			cObject.put("ShowValue", "750元");
			arrResults.put(cObject);
			
			JSONObject dObject = new JSONObject();
			dObject.put("ShowTitle", "最低消费");
			dObject.put("ShowValue", "360元");
			arrResults.put(dObject);
			
			JSONObject eObject = new JSONObject();
			eObject.put("ShowTitle", "钟点费");
			eObject.put("ShowValue", "60元");
			arrResults.put(eObject);
			
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", arrResults);
			packageResult.put("ErrorMsg", "");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppCurrencyRoom:获取包厢物品列表。
	 * @param pkgCommon
	 * @return
	 */
	public static String getRoomWineList(PackageCommon pkgCommon){
		// Returns three fixed item rows in which TotalPrice equals OrderNum times SellPrice, all
		// as strings: 3 × 36 = 108, 3 × 120 = 360 and 2 × 12 = 24, which add up to 492.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			JSONArray arrResults = new JSONArray();
			JSONObject aObject = new JSONObject();
			aObject.put("WinelistDetailID","1");
			aObject.put("ParentWineListDetailID","1");
			aObject.put("MaterialID","101");
			aObject.put("MaterialName","猕猴桃大杂烩");
			aObject.put("MaterialUnit","盘");
			aObject.put("PresentSign","0");
			aObject.put("PresentStatus","0");
			aObject.put("OrderNum","3");
			aObject.put("SellPrice","36");
			// OrderName is the fixed string "demouser" on every row, not the name of the staff
			// member who made the request.
			aObject.put("OrderName","demouser");
			aObject.put("TotalPrice","108");
			arrResults.put(aObject);
			
			JSONObject bObject = new JSONObject();
			bObject.put("WinelistDetailID","2");
			bObject.put("ParentWineListDetailID","2");
			bObject.put("MaterialID","102");
			bObject.put("MaterialName","蓝带");
			bObject.put("MaterialUnit","瓶");
			bObject.put("PresentSign","0");
			bObject.put("PresentStatus","0");
			bObject.put("OrderNum","3");
			bObject.put("SellPrice","120");
			bObject.put("OrderName","demouser");
			bObject.put("TotalPrice","360");
			arrResults.put(bObject);
			
			JSONObject cObject = new JSONObject();
			cObject.put("WinelistDetailID","3");
			cObject.put("ParentWineListDetailID","3");
			cObject.put("MaterialID","403");
			cObject.put("MaterialName","奇多牛排90g");
			cObject.put("MaterialUnit","包");
			cObject.put("PresentSign","0");
			cObject.put("PresentStatus","0");
			cObject.put("OrderNum","2");
			cObject.put("SellPrice","12");
			cObject.put("OrderName","demouser");
			cObject.put("TotalPrice","24");
			arrResults.put(cObject);
			
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", arrResults);
			packageResult.put("ErrorMsg", "");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppCurrencyRoom:获取包厢所有订单列表。
	 * @param pkgCommon
	 * @return
	 */
	public static String getOrderList(PackageCommon pkgCommon){
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			JSONObject resultObject = new JSONObject();
			// OrderCount, RoomCount and PriceCount are fixed strings and are not computed from the
			// rows below. RoomCount "3" equals the number of room objects appended to
			// RoomOrderList.
			resultObject.put("OrderCount", "16");
			resultObject.put("RoomCount", "3");
			resultObject.put("PriceCount", "540");
			JSONArray arrRoomOrderLists = new JSONArray();
			JSONObject aObject = new JSONObject();
			aObject.put("RoomID", "1001");
			// The room name key is spelled RoomeName, and a client must read that exact key.
			aObject.put("RoomeName", "101");
			JSONArray aObjectOrderLists = new JSONArray();
			
			JSONObject aObjectaObject = new JSONObject();
			aObjectaObject.put("WinelistDetailID","1");
			aObjectaObject.put("ParentWineListDetailID","2");
			aObjectaObject.put("MaterialID","101");
			// In each room, only the first row's MaterialName carries the room name as a prefix.
			// The second and third rows are identical across all three rooms. Each room's rows
			// total 108 + 360 + 24 = 492.
			aObjectaObject.put("MaterialName","101猕猴桃大杂烩");
			aObjectaObject.put("MaterialUnit","盘");
			aObjectaObject.put("PresentSign","0");
			aObjectaObject.put("PresentStatus","0");
			aObjectaObject.put("OrderNum","3");
			aObjectaObject.put("SellPrice","36");
			aObjectaObject.put("OrderName","demouser");
			aObjectaObject.put("TotalPrice","108");
			aObjectOrderLists.put(aObjectaObject);
			
			JSONObject aObjectbObject = new JSONObject();
			aObjectbObject.put("WinelistDetailID","2");
			aObjectbObject.put("ParentWineListDetailID","2");
			aObjectbObject.put("MaterialID","102");
			aObjectbObject.put("MaterialName","蓝带");
			aObjectbObject.put("MaterialUnit","瓶");
			aObjectbObject.put("PresentSign","0");
			aObjectbObject.put("PresentStatus","0");
			aObjectbObject.put("OrderNum","3");
			aObjectbObject.put("SellPrice","120");
			aObjectbObject.put("OrderName","demouser");
			aObjectbObject.put("TotalPrice","360");
			aObjectOrderLists.put(aObjectbObject);
			
			JSONObject aObjectcObject = new JSONObject();
			aObjectcObject.put("WinelistDetailID","3");
			aObjectcObject.put("ParentWineListDetailID","3");
			aObjectcObject.put("MaterialID","403");
			aObjectcObject.put("MaterialName","奇多牛排90g");
			aObjectcObject.put("MaterialUnit","包");
			aObjectcObject.put("PresentSign","0");
			aObjectcObject.put("PresentStatus","0");
			aObjectcObject.put("OrderNum","2");
			aObjectcObject.put("SellPrice","12");
			aObjectcObject.put("OrderName","demouser");
			aObjectcObject.put("TotalPrice","24");
			aObjectOrderLists.put(aObjectcObject);
			
			// Each room's rows are nested under Winelist inside that room's object, and the room
			// object is then appended to RoomOrderList.
			aObject.put("Winelist", aObjectOrderLists);
			arrRoomOrderLists.put(aObject);
			
			JSONObject bObject = new JSONObject();
			bObject.put("RoomID", "1002");
			bObject.put("RoomeName", "102");
			JSONArray bObjectOrderLists = new JSONArray();
			
			JSONObject bObjectaObject = new JSONObject();
			bObjectaObject.put("WinelistDetailID","1");
			bObjectaObject.put("ParentWineListDetailID","2");
			bObjectaObject.put("MaterialID","101");
			bObjectaObject.put("MaterialName","102猕猴桃大杂烩");
			bObjectaObject.put("MaterialUnit","盘");
			bObjectaObject.put("PresentSign","0");
			bObjectaObject.put("PresentStatus","0");
			bObjectaObject.put("OrderNum","3");
			bObjectaObject.put("SellPrice","36");
			bObjectaObject.put("OrderName","demouser");
			bObjectaObject.put("TotalPrice","108");
			bObjectOrderLists.put(bObjectaObject);
			
			JSONObject bObjectbObject = new JSONObject();
			bObjectbObject.put("WinelistDetailID","2");
			bObjectbObject.put("ParentWineListDetailID","2");
			bObjectbObject.put("MaterialID","102");
			bObjectbObject.put("MaterialName","蓝带");
			bObjectbObject.put("MaterialUnit","瓶");
			bObjectbObject.put("PresentSign","0");
			bObjectbObject.put("PresentStatus","0");
			bObjectbObject.put("OrderNum","3");
			bObjectbObject.put("SellPrice","120");
			bObjectbObject.put("OrderName","demouser");
			bObjectbObject.put("TotalPrice","360");
			bObjectOrderLists.put(bObjectbObject);
			
			JSONObject bObjectcObject = new JSONObject();
			bObjectcObject.put("WinelistDetailID","3");
			bObjectcObject.put("ParentWineListDetailID","3");
			bObjectcObject.put("MaterialID","403");
			bObjectcObject.put("MaterialName","奇多牛排90g");
			bObjectcObject.put("MaterialUnit","包");
			bObjectcObject.put("PresentSign","0");
			bObjectcObject.put("PresentStatus","0");
			bObjectcObject.put("OrderNum","2");
			bObjectcObject.put("SellPrice","12");
			bObjectcObject.put("OrderName","demouser");
			bObjectcObject.put("TotalPrice","24");
			bObjectOrderLists.put(bObjectcObject);
			
			bObject.put("Winelist", bObjectOrderLists);
			arrRoomOrderLists.put(bObject);
			
			JSONObject cObject = new JSONObject();
			cObject.put("RoomID", "1003");
			cObject.put("RoomeName", "103");
			JSONArray cObjectOrderLists = new JSONArray();
			
			JSONObject cObjectaObject = new JSONObject();
			cObjectaObject.put("WinelistDetailID","1");
			cObjectaObject.put("ParentWineListDetailID","2");
			cObjectaObject.put("MaterialID","101");
			cObjectaObject.put("MaterialName","103猕猴桃大杂烩");
			cObjectaObject.put("MaterialUnit","盘");
			cObjectaObject.put("PresentSign","0");
			cObjectaObject.put("PresentStatus","0");
			cObjectaObject.put("OrderNum","3");
			cObjectaObject.put("SellPrice","36");
			cObjectaObject.put("OrderName","demouser");
			cObjectaObject.put("TotalPrice","108");
			cObjectOrderLists.put(cObjectaObject);
			
			JSONObject cObjectbObject = new JSONObject();
			cObjectbObject.put("WinelistDetailID","2");
			cObjectbObject.put("ParentWineListDetailID","2");
			cObjectbObject.put("MaterialID","102");
			cObjectbObject.put("MaterialName","蓝带");
			cObjectbObject.put("MaterialUnit","瓶");
			cObjectbObject.put("PresentSign","0");
			cObjectbObject.put("PresentStatus","0");
			cObjectbObject.put("OrderNum","3");
			cObjectbObject.put("SellPrice","120");
			cObjectbObject.put("OrderName","demouser");
			cObjectbObject.put("TotalPrice","360");
			cObjectOrderLists.put(cObjectbObject);
			
			JSONObject cObjectcObject = new JSONObject();
			cObjectcObject.put("WinelistDetailID","3");
			cObjectcObject.put("ParentWineListDetailID","3");
			cObjectcObject.put("MaterialID","403");
			cObjectcObject.put("MaterialName","奇多牛排90g");
			cObjectcObject.put("MaterialUnit","包");
			cObjectcObject.put("PresentSign","0");
			cObjectcObject.put("PresentStatus","0");
			cObjectcObject.put("OrderNum","2");
			cObjectcObject.put("SellPrice","12");
			cObjectcObject.put("OrderName","demouser");
			cObjectcObject.put("TotalPrice","24");
			cObjectOrderLists.put(cObjectcObject);
			
			cObject.put("Winelist", cObjectOrderLists);
			arrRoomOrderLists.put(cObject);
			
			resultObject.put("RoomOrderList", arrRoomOrderLists);
			
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", resultObject);
			packageResult.put("ErrorMsg", "");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppConsign:获取业务寄存基本信息。
	 * @param pkgCommon
	 * @return
	 */
	public static String getDepositInfo(PackageCommon pkgCommon){
		// ResponseParams holds two arrays: BaseInfo, with editable form fields, and Winelist, with
		// the items offered for deposit. Neither depends on the request.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			JSONObject resultObject = new JSONObject();
			JSONArray arrBaseInfos = new JSONArray();
			JSONObject aBaseInfoObject = new JSONObject();
			aBaseInfoObject.put("EditID","1");
			aBaseInfoObject.put("EditTitle","姓名");
			aBaseInfoObject.put("EditValue","demouser");
			aBaseInfoObject.put("EditSign","0");
			// EditEmpty is "1" on all three fields. EditSign is "1" only on the third field, whose
			// EditValue is the empty string.
			aBaseInfoObject.put("EditEmpty","1");
			arrBaseInfos.put(aBaseInfoObject);
			
			JSONObject bBaseInfoObject = new JSONObject();
			bBaseInfoObject.put("EditID","2");
			bBaseInfoObject.put("EditTitle","联系电话");
			bBaseInfoObject.put("EditValue","13700000000");
			bBaseInfoObject.put("EditSign","0");
			bBaseInfoObject.put("EditEmpty","1");
			arrBaseInfos.put(bBaseInfoObject);
			
			JSONObject cBaseInfoObject = new JSONObject();
			cBaseInfoObject.put("EditID","3");
			cBaseInfoObject.put("EditTitle","备注");
			cBaseInfoObject.put("EditValue","");
			cBaseInfoObject.put("EditSign","1");
			cBaseInfoObject.put("EditEmpty","1");
			arrBaseInfos.put(cBaseInfoObject);
			
			resultObject.put("BaseInfo", arrBaseInfos);
			
			JSONArray arrWineLists = new JSONArray();
			JSONObject aWineListObject = new JSONObject();
			aWineListObject.put("MaterialID","101");
			aWineListObject.put("MaterialName","猕猴桃大杂烩");
			aWineListObject.put("MaterialSortName","果盘");
			aWineListObject.put("MaterialUnit","盘");
			aWineListObject.put("OrderNum","3");
			// DecimalSign is "0" on the first two items and "1" on the third, and each OrderNum is
			// a whole-number string.
			aWineListObject.put("DecimalSign","0");
			arrWineLists.put(aWineListObject);
			
			JSONObject bWineListObject = new JSONObject();
			bWineListObject.put("MaterialID","102");
			bWineListObject.put("MaterialName","蓝带");
			bWineListObject.put("MaterialSortName","啤酒");
			bWineListObject.put("MaterialUnit","瓶");
			bWineListObject.put("OrderNum","12");
			bWineListObject.put("DecimalSign","0");
			arrWineLists.put(bWineListObject);
			
			JSONObject cWineListObject = new JSONObject();
			cWineListObject.put("MaterialID","103");
			cWineListObject.put("MaterialName","皇家礼炮21年");
			cWineListObject.put("MaterialSortName","洋酒");
			cWineListObject.put("MaterialUnit","瓶");
			cWineListObject.put("OrderNum","2");
			cWineListObject.put("DecimalSign","1");
			arrWineLists.put(cWineListObject);
			
			// The item rows go under Winelist, the same key the order-list reply uses for its
			// per-room rows, although these rows have a different set of fields.
			resultObject.put("Winelist", arrWineLists);
			
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", resultObject);
			packageResult.put("ErrorMsg", "");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * AppConsign:提交酒水寄存。
	 * @param pkgCommon
	 * @return
	 */
	public static String getSubmitWineSave(PackageCommon pkgCommon){
		// Always reports success with empty ResponseParams, whatever items or form values were
		// submitted.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", "");
			packageResult.put("ErrorMsg", "酒水寄存成功");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppConsign:获取可以用来支取的酒水信息。
	 * @param pkgCommon
	 * @return
	 */
	public static String getWineGet(PackageCommon pkgCommon){
		// Returns four rows that share one Voucher value. DecimalSign is "1" exactly on the rows
		// whose ConsignNum is fractional (1.8 and 0.6) and "0" on the whole-number rows.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			JSONArray arrResults = new JSONArray();
			JSONObject aObject = new JSONObject();
			aObject.put("ConsignDetailID","1");
			aObject.put("Voucher","F269614");
			aObject.put("MaterialName","施格兰金酒");
			aObject.put("MaterialSortName","洋酒");
			aObject.put("MaterialUnit","瓶");
			aObject.put("ConsignNum","1.8");
			aObject.put("DecimalSign","1");
			// Picture is an empty string on every row, so a client that shows pictures receives no
			// URL here.
			aObject.put("Picture","");
			arrResults.put(aObject);
			
			JSONObject bObject = new JSONObject();
			bObject.put("ConsignDetailID","2");
			bObject.put("Voucher","F269614");
			bObject.put("MaterialName","蓝带");
			bObject.put("MaterialSortName","啤酒");
			bObject.put("MaterialUnit","瓶");
			bObject.put("ConsignNum","5");
			bObject.put("DecimalSign","0");
			bObject.put("Picture","");
			arrResults.put(bObject);
			
			JSONObject cObject = new JSONObject();
			cObject.put("ConsignDetailID","3");
			cObject.put("Voucher","F269614");
			cObject.put("MaterialName","伏特加");
			cObject.put("MaterialSortName","洋酒");
			cObject.put("MaterialUnit","瓶");
			cObject.put("ConsignNum","0.6");
			cObject.put("DecimalSign","1");
			cObject.put("Picture","");
			arrResults.put(cObject);
			
			JSONObject dObject = new JSONObject();
			dObject.put("ConsignDetailID","4");
			dObject.put("Voucher","F269614");
			dObject.put("MaterialName","百威");
			dObject.put("MaterialSortName","啤酒");
			dObject.put("MaterialUnit","瓶");
			dObject.put("ConsignNum","3");
			dObject.put("DecimalSign","0");
			dObject.put("Picture","");
			arrResults.put(dObject);
			
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", arrResults);
			packageResult.put("ErrorMsg", "");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppConsign:提交支取到包厢。
	 * @param pkgCommon
	 * @return
	 */
	public static String getSubmitWineGet(PackageCommon pkgCommon){
		// Always reports success with the confirmation text in ErrorMsg, without reading which
		// rows were requested.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", "");
			packageResult.put("ErrorMsg", "酒水支取成功");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * AppConsign:获取寄存、支取的历史。
	 * @param pkgCommon
	 * @return
	 */
	public static String getWineGetHistory(PackageCommon pkgCommon){
		// Returns four history rows keyed by ConsignChangeID with the same Voucher value. Unlike
		// the rows in getWineGet, these carry no DecimalSign field, and their ConsignNum values
		// (0.6, 3, 0.2, 3) are fixed independently of that list.
		String result = null;
		try {
			JSONObject packageResult = getPackageHeader(pkgCommon);
			JSONArray arrResults = new JSONArray();
			JSONObject aObject = new JSONObject();
			aObject.put("ConsignChangeID","1");
			aObject.put("Voucher","F269614");
			aObject.put("MaterialName","施格兰金酒");
			aObject.put("MaterialSortName","洋酒");
			aObject.put("MaterialUnit","瓶");
			aObject.put("ConsignNum","0.6");
			aObject.put("Picture","");
			arrResults.put(aObject);
			
			JSONObject bObject = new JSONObject();
			bObject.put("ConsignChangeID","2");
			bObject.put("Voucher","F269614");
			bObject.put("MaterialName","蓝带");
			bObject.put("MaterialSortName","啤酒");
			bObject.put("MaterialUnit","瓶");
			bObject.put("ConsignNum","3");
			bObject.put("Picture","");
			arrResults.put(bObject);
			
			JSONObject cObject = new JSONObject();
			cObject.put("ConsignChangeID","3");
			cObject.put("Voucher","F269614");
			cObject.put("MaterialName","伏特加");
			cObject.put("MaterialSortName","洋酒");
			cObject.put("MaterialUnit","瓶");
			cObject.put("ConsignNum","0.2");
			cObject.put("Picture","");
			arrResults.put(cObject);
			
			JSONObject dObject = new JSONObject();
			dObject.put("ConsignChangeID","4");
			dObject.put("Voucher","F269614");
			dObject.put("MaterialName","百威");
			dObject.put("MaterialSortName","啤酒");
			dObject.put("MaterialUnit","瓶");
			dObject.put("ConsignNum","3");
			dObject.put("Picture","");
			arrResults.put(dObject);
			
			// The rows are sent as a plain JSONArray in ResponseParams with ErrorCode "0" and an
			// empty ErrorMsg, the same envelope as the other list replies.
			packageResult.put("ErrorCode", "0");
			packageResult.put("ResponseParams", arrResults);
			packageResult.put("ErrorMsg", "");
			result = packageResult.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
