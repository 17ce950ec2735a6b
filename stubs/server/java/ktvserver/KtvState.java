/*
 * KTV服务器的替身(stand-in replacement of the KTV server): 服务器状态与各SN请求的处理。
 * 状态启动时从数据文件读取, 之后只保存在内存中。
 */
package ktvserver;

import com.cynonex.newktvorder.utils.CryptUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器状态与协议处理, 每个请求串行处理
 */
class KtvState {

	/** 业务失败: 应答ErrorCode "1"与中文ErrorMsg */
	private static class Fail extends Exception {
		Fail(String msg) {
			super(msg);
		}
	}

	/** 权限名称, 顺序即PopedomID */
	private static final String[] POPEDOMS = {"OpenRoom", "CloseRoom", "TakeGuestRoom", "OrderWine", "PresentWine",
			"QuitWine", "QueyRoom", "ConsignWine", "DrawWine", "RoomDrawWine"};

	/** 寄存基本信息: EditID, 标题, 寄存单字段(空为包厢名), EditSign(1可编辑), EditEmpty(0必填) */
	private static final String[][] BASE_INFO = {
			{"0", "寄存包厢", "", "0", "1"},
			{"1", "寄存人", "CustomerName", "1", "0"},
			{"2", "联系电话", "Phone", "1", "0"},
			{"3", "会员卡号", "CardNo", "1", "1"},
			{"4", "备注", "Remark", "1", "1"}};

	/** 1202原样返回的包厢字段 */
	private static final String[] ROOM_KEYS = {"RoomID", "RoomName", "RoomStateID", "AreaID", "RoomSortID",
			"RoomSubjectID", "OpenBarCheckOutID", "WinePriceType", "RoomCaption", "QueryStr"};

	private static final Pattern MATERIAL_PICTURE = Pattern.compile("pic/material/(\\d+)_(\\d+)\\.png");

	private final JSONObject data;
	private final JSONArray staff, rooms, materials, sorts, presentSets, winelist, calls, deposits, history;
	/** 寄存照片: 相对路径 -> JPEG字节 */
	private final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	/** 本次请求成功时的ErrorMsg */
	private String message;
	private int nextCheckOutID, nextDetailID, nextConsignDetailID, nextChangeID, nextVoucher;

	KtvState(File file) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		staff = data.getJSONArray("Staff");
		rooms = data.getJSONArray("Rooms");
		materials = data.getJSONArray("Materials");
		sorts = data.getJSONArray("MaterialSorts");
		presentSets = data.getJSONArray("PresentSets");
		winelist = data.getJSONArray("Winelist");
		calls = data.getJSONArray("RoomCalls");
		deposits = data.getJSONArray("Deposits");
		history = data.getJSONArray("DrawHistory");
		// 数据文件中的点单都算作今日点单
		for (JSONObject line : list(winelist)) {
			if (!line.has("OrderDate")) {
				line.put("OrderDate", now("yyyy-MM-dd"));
			}
		}
		List<JSONObject> consignLines = new ArrayList<JSONObject>();
		for (JSONObject deposit : list(deposits)) {
			consignLines.addAll(list(deposit.getJSONArray("Lines")));
			nextVoucher = Math.max(nextVoucher, Integer.parseInt(deposit.getString("Voucher").replaceAll("\\D", "")) + 1);
		}
		nextCheckOutID = Math.max(maxOf(list(rooms), "OpenBarCheckOutID"),
				Math.max(maxOf(list(deposits), "OpenBarCheckOutID"), maxOf(list(history), "OpenBarCheckOutID"))) + 1;
		nextDetailID = maxOf(list(winelist), "WinelistDetailID") + 1;
		nextConsignDetailID = maxOf(consignLines, "ConsignDetailID") + 1;
		nextChangeID = maxOf(list(history), "ConsignChangeID") + 1;
	}

	/** 处理一个请求包, 返回应答包 */
	synchronized String handle(String body) {
		JSONObject reply = new JSONObject();
		String code = "0";
		String msg;
		Object params = null;
		message = "";
		try {
			JSONObject request = new JSONObject(body);
			reply.put("SN", request.optString("SN"));
			reply.put("RequestID", request.optString("RequestID"));
			JSONObject info = request.optJSONObject("RequestInfo");
			params = dispatch(request.optString("SN"), info == null ? new JSONObject() : info);
			msg = message;
		} catch (Fail e) {
			code = "1";
			msg = e.getMessage();
		} catch (Exception e) {
			code = "1";
			msg = "请求数据格式有误!";
		}
		try {
			reply.put("ErrorCode", code);
			reply.put("ErrorMsg", msg);
			reply.put("ResponseParams", params == null || code.equals("1") ? "" : params);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return reply.toString();
	}

	/** 图片: 寄存照片取保存的字节, 物品图片现场生成小PNG; 不存在返回null */
	synchronized byte[] picture(String path) throws IOException {
		if (photos.containsKey(path)) {
			return photos.get(path);
		}
		Matcher matcher = MATERIAL_PICTURE.matcher(path);
		if (!matcher.matches()) {
			return null;
		}
		int id = Integer.parseInt(matcher.group(1));
		int index = Integer.parseInt(matcher.group(2));
		JSONObject material;
		try {
			material = find(materials, "MaterialID", id);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		if (material == null || index < 1 || index > material.optInt("Photos")) {
			return null;
		}
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor(((id * 7 + index) % 36) / 36f, 0.5f, 0.9f));
		g.fillRect(0, 0, 96, 96);
		g.setColor(Color.WHITE);
		g.fillOval(24, 24, 48, 48);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** 按SN分派, 返回ResponseParams(null为空串) */
	private Object dispatch(String sn, JSONObject in) throws Exception {
		switch (sn) {
			case "1001": return register(in);
			case "1002": return parameters();
			case "1003": return null;
			case "1101": return login(in);
			case "1102":
				staff(in.optString("StaffID"));
				message = "退出成功";
				return null;
			case "1103": return popedom(in);
			case "1104": return changePassword(in);
			case "1105": return present(in);
			case "1106": return personalInformation(in);
			case "1201": return obj("RoomStateList", data.getJSONArray("RoomStateList"), "AreaList", data.getJSONArray("AreaList"),
					"RoomSortList", data.getJSONArray("RoomSortList"), "RoomSubjectList", data.getJSONArray("RoomSubjectList"));
			case "1202": return roomList(in);
			case "1203": return calls;
			case "1204": return answerCall(in);
			case "1301": return openRoom(in, false);
			case "1302": return emptyRoom(in);
			case "1303": return takeGuest(in);
			case "1304": return kmInfo(in);
			case "1305": return openRoom(in, true);
			case "1401": return materialSorts(in);
			case "1402": return materialList(in);
			case "1403": return presentSetList(in);
			case "1404": return submitOrder(in);
			case "1405": return quitList(in);
			case "1406": return presentQuit(in);
			case "1407": return orderQuit(in);
			case "1501": return roomBaseInfo(in);
			case "1502": return roomWinelist(in);
			case "1503": return todayOrders(in);
			case "1601": return depositInfo(in);
			case "1602": return submitDeposit(in);
			case "1603": return findDeposits(in);
			case "1604": return drawWine(in);
			case "1605": return drawHistory(in);
			default: throw new Fail("不支持的请求!");
		}
	}

	/*------------------------------ 1001-1106 终端与员工 ------------------------------*/

	/** 1001 终端注册 */
	private Object register(JSONObject in) throws Exception {
		String name = in.optString("DeviceName").trim();
		if (name.isEmpty()) {
			throw new Fail("设备名称不能为空!");
		}
		message = "注册成功";
		return obj("ResponseInfo", "设备[" + name + "]注册成功", "ResponseDeviceName", name);
	}

	/** 1002 参数配置 */
	private Object parameters() throws JSONException {
		JSONObject parameters = data.getJSONObject("Parameters");
		JSONArray result = new JSONArray();
		for (Iterator<String> it = parameters.keys(); it.hasNext();) {
			String name = it.next();
			result.put(obj("ParametersName", name, "ParametersValue", parameters.getString(name)));
		}
		return result;
	}

	/** 1101 登录/赠送授权(3)/退单授权(4) */
	private Object login(JSONObject in) throws Exception {
		JSONObject user = find(staff, "StaffCode", decrypt(in.optString("StaffCode")));
		if (user == null || !user.getString("PassWord").equals(decrypt(in.optString("PassWord")))) {
			throw new Fail("用户名或密码错误!");
		}
		String verify = in.optString("VerifyValue");
		if (verify.equals("3") && !granted(user, "PresentWine")) {
			throw new Fail("该员工没有赠送的权限!");
		}
		if (verify.equals("4") && !granted(user, "QuitWine")) {
			throw new Fail("该员工没有退单的权限!");
		}
		message = verify.equals("1") ? "登录成功" : "授权成功";
		return obj("StaffID", user.getString("StaffID"), "StaffName", user.getString("StaffName"),
				"StaffCode", user.getString("StaffCode"), "Department", user.getString("Department"),
				"PostName", user.getString("PostName"));
	}

	/** 1103 权限, "0"为有权限 */
	private Object popedom(JSONObject in) throws Exception {
		JSONObject user = staff(in.optString("StaffID"));
		String popedomID = in.optString("PopedomID", "-1");
		JSONArray result = new JSONArray();
		for (int i = 0; i < POPEDOMS.length; i++) {
			if (popedomID.equals("-1") || popedomID.equals("" + i)) {
				result.put(obj("PopedomID", "" + i, "PopedomName", POPEDOMS[i], "PopedomValue",
						granted(user, POPEDOMS[i]) ? "0" : "1"));
			}
		}
		return result;
	}

	/** 1104 修改密码 */
	private Object changePassword(JSONObject in) throws Exception {
		JSONObject user = find(staff, "StaffCode", decrypt(in.optString("StaffCode")));
		if (user == null) {
			throw new Fail("员工不存在!");
		}
		if (!user.getString("PassWord").equals(decrypt(in.optString("OldPassWord")))) {
			throw new Fail("旧密码不正确!");
		}
		String newPassWord = decrypt(in.optString("NewPassWord"));
		if (newPassWord.isEmpty()) {
			throw new Fail("新密码不允许为空!");
		}
		user.put("PassWord", newPassWord);
		message = "修改密码成功";
		return null;
	}

	/** 1105 赠送人及可赠送金额(两行) */
	private Object present(JSONObject in) throws Exception {
		JSONObject user = staff(in.optString("PresentStaffID"));
		room(in);
		return arr(obj("PresentName", "赠送人:", "PresentValue", user.getString("StaffName")),
				obj("PresentName", "可赠送金额:", "PresentValue", "\uffe5" + user.getString("PresentAmount")));
	}

	/** 1106 个人信息 */
	private Object personalInformation(JSONObject in) throws Exception {
		JSONObject user = staff(in.optString("StaffID"));
		List<JSONObject> lines = todayLines(user.getString("StaffID"));
		return arr(section("岗位信息", "部门", user.getString("Department"), "岗位", user.getString("PostName")),
				section("今日点单", "点单笔数", lines.size() + "笔", "点单金额", plain(sum(lines)) + "元"),
				section("赠送额度", "可赠送金额", "\uffe5" + user.getString("PresentAmount")));
	}

	/*------------------------------ 1202-1305 包厢 ------------------------------*/

	/** 1202 包厢信息, RoomID "-1"为全部 */
	private Object roomList(JSONObject in) throws Exception {
		String roomID = in.optString("RoomID", "-1");
		JSONArray result = new JSONArray();
		for (JSONObject room : list(rooms)) {
			if (roomID.equals("-1") || room.optString("RoomID").equals(roomID)) {
				JSONObject row = new JSONObject();
				for (String key : ROOM_KEYS) {
					row.put(key, room.get(key));
				}
				row.put("RoomStateName", name("RoomStateList", "RoomStateID", room.get("RoomStateID"), "RoomStateName"));
				row.put("OfflineWinePriceType", room.getInt("WinePriceType"));
				row.put("KMFlag", room.optInt("KMFlag", 0));
				boolean unCheck = isOpen(room) && sum(bill(room)).signum() > 0;
				boolean roomCall = find(calls, "MessageRoomID", room.optString("RoomID")) != null;
				row.put("LevelTwoRoomState", arr(obj("LevelTwoID", "UnCheckFlag", "LevelTwoValue", unCheck ? "1" : "0"),
						obj("LevelTwoID", "RoomCallFlag", "LevelTwoValue", roomCall ? "1" : "0")));
				result.put(row);
			}
		}
		if (result.length() == 0) {
			throw new Fail("包厢不存在!");
		}
		return result;
	}

	/** 1204 响应呼叫(移除) */
	private Object answerCall(JSONObject in) throws Exception {
		for (int i = 0; i < calls.length(); i++) {
			if (calls.getJSONObject(i).optString("MessageID").equals(in.optString("MessageID"))) {
				calls.remove(i);
				message = "包厢响应成功";
				return null;
			}
		}
		throw new Fail("该呼叫已响应或不存在!");
	}

	/** 1301 开房 / 1305 K米验证开房 */
	private Object openRoom(JSONObject in, boolean withKM) throws Exception {
		need(in.optString("StaffID"), "OpenRoom", "您没有开房的权限!");
		JSONObject room = freeKMRoom(in, withKM);
		if (withKM && !room.getString("KMCode").equalsIgnoreCase(in.optString("KMCode").trim())) {
			throw new Fail("K米验证码错误!");
		}
		room.put("RoomStateID", 5);
		room.put("OpenBarCheckOutID", nextCheckOutID++);
		room.put("OpenTime", now("HH:mm"));
		message = "开房成功";
		return null;
	}

	/** 1304 K米信息 */
	private Object kmInfo(JSONObject in) throws Exception {
		need(in.optString("StaffID"), "OpenRoom", "您没有开房的权限!");
		return freeKMRoom(in, true).getJSONArray("KMInfo");
	}

	/** 可开房的包厢(空房/预定/带客), K米包厢只能经K米验证开房 */
	private JSONObject freeKMRoom(JSONObject in, boolean withKM) throws Exception {
		JSONObject room = room(in);
		boolean isKM = room.optInt("KMFlag") == 1;
		if (withKM && !isKM) {
			throw new Fail("该包厢不是K米包厢!");
		}
		if (!withKM && isKM) {
			throw new Fail("K米包厢请先验证K米信息!");
		}
		int state = room.getInt("RoomStateID");
		if (state != 1 && state != 3 && state != 7) {
			throw new Fail("包厢当前状态不能开房!");
		}
		return room;
	}

	/** 1302 空置(结账房/保洁房) */
	private Object emptyRoom(JSONObject in) throws Exception {
		need(in.optString("StaffID"), "CloseRoom", "您没有空置的权限!");
		JSONObject room = room(in);
		int state = room.getInt("RoomStateID");
		if (state != 2 && state != 9) {
			throw new Fail("包厢当前状态不能空置!");
		}
		room.put("RoomStateID", 1);
		room.put("OpenBarCheckOutID", 0);
		room.put("OpenTime", "");
		message = "空置成功";
		return null;
	}

	/** 1303 带客("1")/取消带客("2") */
	private Object takeGuest(JSONObject in) throws Exception {
		need(in.optString("StaffID"), "TakeGuestRoom", "您没有带客的权限!");
		JSONObject room = room(in);
		int state = room.getInt("RoomStateID");
		String sign = in.optString("OperationSign");
		if (sign.equals("1")) {
			if (state != 1 && state != 3) {
				throw new Fail("包厢当前状态不能带客!");
			}
			room.put("RoomStateID", 7);
			message = "带客成功";
		} else if (sign.equals("2")) {
			if (state != 7) {
				throw new Fail("包厢不是带客状态!");
			}
			room.put("RoomStateID", 1);
			message = "取消带客成功";
		} else {
			throw new Fail("操作标识有误!");
		}
		return null;
	}

	/*------------------------------ 1401-1407 点单与退单 ------------------------------*/

	/** 1401 物品类别及口味 */
	private Object materialSorts(JSONObject in) throws JSONException {
		JSONArray result = new JSONArray();
		for (JSONObject sort : list(sorts)) {
			result.put(obj("MaterialSortID", sort.getInt("MaterialSortID"), "MaterialSortName", sort.getString("MaterialSortName"),
					"MaterialSortPY", sort.getString("MaterialSortPY"), "MaterialRequest", sort.getJSONArray("MaterialRequest")));
		}
		return menu(in).put("ResponseMaterialSort", result);
	}

	/** 1402 物品, MaterialSortID -1为全部 */
	private Object materialList(JSONObject in) throws JSONException {
		int sortID = in.optInt("MaterialSortID", -1);
		JSONArray result = new JSONArray();
		for (JSONObject material : list(materials)) {
			JSONArray sortList = material.getJSONArray("Sorts");
			JSONArray sortRows = new JSONArray();
			boolean inSort = sortID == -1;
			for (int i = 0; i < sortList.length(); i++) {
				sortRows.put(obj("MaterialSortID", sortList.getString(i)));
				inSort |= sortList.getInt(i) == sortID;
			}
			if (!inSort) {
				continue;
			}
			int id = material.getInt("MaterialID");
			JSONArray prices = new JSONArray();
			JSONObject priceMap = material.getJSONObject("Prices");
			for (Iterator<String> it = priceMap.keys(); it.hasNext();) {
				String priceType = it.next();
				prices.put(obj("PriceTypeID", Integer.parseInt(priceType), "SellPrice", priceMap.getString(priceType)));
			}
			JSONArray pictures = new JSONArray();
			for (int i = 1; i <= material.optInt("Photos"); i++) {
				pictures.put(obj("MaterialType", 1, "MaterialPicture", "pic/material/" + id + "_" + i + ".png"));
			}
			result.put(obj("MaterialID", id, "MaterialSortID", material.getInt("MaterialSortID"),
					"MaterialName", material.getString("MaterialName"), "MaterialPY", material.getString("MaterialPY"),
					"MaterialUnit", material.getString("MaterialUnit"), "Remarks", material.getString("Remarks"),
					"MealType", material.getInt("MealType"), "PriceList", prices, "MaterialPictureList", pictures,
					"MaterialSortList", sortRows));
		}
		return menu(in).put("ResponseMaterial", result);
	}

	/** 1403 例送方案: MaterialID -1为全部(不换算), 否则按点单数量换算分组数量与固定明细 */
	private Object presentSetList(JSONObject in) throws Exception {
		int materialID = in.optInt("MaterialID", -1);
		int orderNumber = in.optInt("OrderNumber", -1);
		JSONArray result = new JSONArray();
		for (JSONObject set : list(presentSets)) {
			int setNumber = set.getInt("OrderNumber");
			if (materialID != -1 && (set.getInt("MaterialID") != materialID || setNumber > orderNumber)) {
				continue;
			}
			int multiple = materialID == -1 ? 1 : orderNumber / Math.max(1, setNumber);
			JSONArray groups = new JSONArray();
			for (JSONObject group : list(set.getJSONArray("GroupList"))) {
				int groupID = group.getInt("GroupID");
				groups.put(obj("GroupID", groupID, "GroupName", group.getString("GroupName"),
						"GroupNumber", group.getInt("GroupNumber") * (groupID == -1 ? 1 : multiple)));
			}
			JSONArray details = new JSONArray();
			for (JSONObject detail : list(set.getJSONArray("WineDetailList"))) {
				int groupID = detail.getInt("GroupID");
				JSONObject material = material(detail.getInt("MaterialID"));
				details.put(obj("WinePresentSetDetailID", detail.getInt("WinePresentSetDetailID"), "GroupID", groupID,
						"MaterialID", material.getInt("MaterialID"), "MaterialName", material.getString("MaterialName"),
						"MaterialSortName", sortOf(material).getString("MaterialSortName"),
						"MaterialUnit", material.getString("MaterialUnit"),
						"DetailNumber", detail.getInt("DetailNumber") * (groupID == -1 ? multiple : 1)));
			}
			result.put(obj("MaterialID", set.getInt("MaterialID"), "WinePresentSetID", set.getInt("WinePresentSetID"),
					"WinePresentSetName", set.getString("WinePresentSetName"), "OrderNumber", setNumber,
					"GroupList", groups, "WineDetailList", details));
		}
		return menu(in).put("ResponseWinePresent", result);
	}

	/** 1404 落单: 主单(PresentStatus 0/1)的上级为自己, 例送明细(2)的上级为同Sno的套餐主单 */
	private Object submitOrder(JSONObject in) throws Exception {
		JSONObject room = openedRoom(in);
		String staffID = in.optString("StaffID");
		List<JSONObject> orders = list(in.optJSONArray("OrderList"));
		if (orders.isEmpty()) {
			throw new Fail("点单列表为空!");
		}
		boolean hasOrder = false;
		boolean hasPresent = false;
		BigDecimal presentSum = BigDecimal.ZERO;
		for (JSONObject order : orders) {
			JSONObject material = material(order.optInt("MaterialID"));
			if (order.optInt("OrderNum") <= 0) {
				throw new Fail("商品[" + material.getString("MaterialName") + "]数量不能为0!");
			}
			boolean isPresent = order.optInt("PresentSign") == 1;
			if (order.optInt("PresentStatus") != 2 && isPresent) {
				presentSum = presentSum.add(new BigDecimal(price(material, order)).multiply(BigDecimal.valueOf(order.optInt("OrderNum"))));
			} else if (order.optInt("PresentStatus") != 2) {
				price(material, order);
			}
			hasPresent |= isPresent;
			hasOrder |= !isPresent;
		}
		if (hasOrder) {
			need(staffID, "OrderWine", "您没有点单的权限!");
			checkSignature("MobileOrderSignature", in);
		}
		if (hasPresent) {
			need(staffID, "PresentWine", "您没有赠送的权限!");
			checkSignature("MobilePresentSignature", in);
			JSONObject presenter = need(in.optString("PresentStaffID"), "PresentWine", "赠送人没有赠送的权限!");
			BigDecimal left = new BigDecimal(presenter.getString("PresentAmount"));
			if (presentSum.compareTo(left) > 0) {
				throw new Fail("赠送金额超过可赠送金额!");
			}
			presenter.put("PresentAmount", plain(left.subtract(presentSum)));
		}
		Map<String, Integer> setMains = new HashMap<String, Integer>();
		for (int pass = 0; pass < 2; pass++) {
			for (JSONObject order : orders) {
				boolean isDetail = order.optInt("PresentStatus") == 2;
				if (isDetail != (pass == 1)) {
					continue;
				}
				int id = nextDetailID++;
				Integer parent = isDetail ? setMains.get(order.optString("Sno")) : Integer.valueOf(id);
				if (order.optInt("PresentStatus") == 1) {
					setMains.put(order.optString("Sno"), id);
				}
				JSONObject material = material(order.optInt("MaterialID"));
				boolean isPresent = order.optInt("PresentSign") == 1;
				winelist.put(obj("WinelistDetailID", id, "ParentWineListDetailID", parent == null ? id : parent,
						"RoomID", room.getInt("RoomID"), "OpenBarCheckOutID", room.getInt("OpenBarCheckOutID"),
						"MaterialID", material.getInt("MaterialID"), "PresentSign", isPresent ? 1 : 0,
						"PresentStatus", order.optInt("PresentStatus"), "OrderNum", order.optInt("OrderNum"),
						"SellPrice", isDetail ? "0" : price(material, order), "StaffID", staffID,
						"PresentStaffID", isPresent ? in.optString("PresentStaffID") : "-1",
						"WinePresentSetID", order.optInt("WinePresentSetID", -1), "GroupID", order.optInt("GroupID"),
						"MaterialRequestList", order.optString("MaterialRequestList"), "OrderDate", now("yyyy-MM-dd")));
			}
		}
		message = "落单成功!";
		return null;
	}

	/** 1405 可退酒水(每行一条点单明细) */
	private Object quitList(JSONObject in) throws Exception {
		JSONArray result = new JSONArray();
		for (JSONObject line : bill(openedRoom(in))) {
			JSONObject row = lineRow(line);
			row.put("WinelistDetailStr", line.getString("WinelistDetailID"));
			row.put("PresentName", row.getString("OrderName"));
			result.put(row);
		}
		return result;
	}

	/** 1406 退套餐: 列出方案分组与已点明细(QuitNum建议退数, MaxQuitNum剩余数) */
	private Object presentQuit(JSONObject in) throws Exception {
		JSONObject room = openedRoom(in);
		List<JSONObject> mains = mainLines(room, in.optString("WinelistDetailStr"));
		if (mains.get(0).getInt("PresentStatus") != 1) {
			throw new Fail("该商品不是例送套餐!");
		}
		int remain = count(mains);
		int quitNum = in.optInt("QuitNum");
		checkQuitNum(quitNum, remain);
		JSONObject set = find(presentSets, "WinePresentSetID", mains.get(0).optString("WinePresentSetID"));
		if (set == null) {
			throw new Fail("例送方案不存在!");
		}
		// 退掉的整套数
		int setNumber = Math.max(1, set.getInt("OrderNumber"));
		int sets = remain / setNumber - (remain - quitNum) / setNumber;
		Map<String, JSONObject> details = new LinkedHashMap<String, JSONObject>();
		Map<String, Integer> groupRemain = new HashMap<String, Integer>();
		for (JSONObject line : subLines(room, mains)) {
			String groupID = line.getString("GroupID");
			String key = groupID + "/" + line.getString("MaterialID");
			JSONObject detail = details.get(key);
			if (detail == null) {
				JSONObject material = material(line.getInt("MaterialID"));
				detail = obj("GroupID", line.getInt("GroupID"), "MaterialID", material.getInt("MaterialID"),
						"MaterialName", material.getString("MaterialName"), "MaterialUnit", material.getString("MaterialUnit"),
						"QuitNum", 0, "MaxQuitNum", 0);
				details.put(key, detail);
			}
			detail.put("MaxQuitNum", detail.getInt("MaxQuitNum") + line.getInt("OrderNum"));
			Integer before = groupRemain.get(groupID);
			groupRemain.put(groupID, (before == null ? 0 : before) + line.getInt("OrderNum"));
		}
		for (JSONObject detail : details.values()) {
			if (detail.getInt("GroupID") == -1) {
				JSONObject setDetail = null;
				for (JSONObject d : list(set.getJSONArray("WineDetailList"))) {
					if (d.getInt("GroupID") == -1 && d.getInt("MaterialID") == detail.getInt("MaterialID")) {
						setDetail = d;
					}
				}
				int suggest = setDetail == null ? 0 : setDetail.getInt("DetailNumber") * sets;
				detail.put("QuitNum", Math.min(suggest, detail.getInt("MaxQuitNum")));
			}
		}
		JSONArray groups = new JSONArray();
		for (JSONObject group : list(set.getJSONArray("GroupList"))) {
			int groupID = group.getInt("GroupID");
			Integer left = groupRemain.get("" + groupID);
			int number = groupID == -1 ? group.getInt("GroupNumber")
					: Math.min(group.getInt("GroupNumber") * sets, left == null ? 0 : left);
			groups.put(obj("GroupID", groupID, "GroupName", group.getString("GroupName"), "GroupNumber", number));
		}
		return obj("WinePresentSetID", set.getInt("WinePresentSetID"), "GroupList", groups,
				"WineDetailList", new JSONArray(details.values()));
	}

	/** 1407 退单: 主单按QuitNum, 套餐明细按WineDetailList扣减, 赠送的退还赠送额度 */
	private Object orderQuit(JSONObject in) throws Exception {
		JSONObject room = openedRoom(in);
		need(in.optString("QuitStaffID"), "QuitWine", "退单授权人没有退单的权限!");
		checkSignature("MobileQuitSignature", in);
		List<JSONObject> mains = mainLines(room, in.optString("WinelistDetailStr"));
		int quitNum = in.optInt("QuitNum");
		checkQuitNum(quitNum, count(mains));
		List<JSONObject> subs = subLines(room, mains);
		List<JSONObject> details = list(in.optJSONArray("WineDetailList"));
		List<List<JSONObject>> detailLines = new ArrayList<List<JSONObject>>();
		for (JSONObject detail : details) {
			List<JSONObject> matched = new ArrayList<JSONObject>();
			for (JSONObject line : subs) {
				if (line.optString("GroupID").equals(detail.optString("GroupID"))
						&& line.optString("MaterialID").equals(detail.optString("MaterialID"))) {
					matched.add(line);
				}
			}
			if (detail.optInt("QuitNum") < 0 || detail.optInt("QuitNum") > count(matched)) {
				throw new Fail("商品[" + material(detail.optInt("MaterialID")).getString("MaterialName") + "]退单数量超过可退数量!");
			}
			detailLines.add(matched);
		}
		take(mains, quitNum);
		for (int i = 0; i < details.size(); i++) {
			take(detailLines.get(i), details.get(i).optInt("QuitNum"));
		}
		message = "退单成功";
		return null;
	}

	/*------------------------------ 1501-1503 查询 ------------------------------*/

	/** 1501 包厢基本信息 */
	private Object roomBaseInfo(JSONObject in) throws Exception {
		JSONObject room = openedRoom(in);
		List<JSONObject> lines = bill(room);
		return arr(show("包厢", room.getString("RoomName")),
				show("房型", name("RoomSortList", "RoomSortID", room.get("RoomSortID"), "RoomSortName")),
				show("区域", name("AreaList", "AreaID", room.get("AreaID"), "AreaName")),
				show("房态", name("RoomStateList", "RoomStateID", room.get("RoomStateID"), "RoomStateName")),
				show("开台单号", room.getString("OpenBarCheckOutID")),
				show("开台时间", room.optString("OpenTime")),
				show("消费金额", plain(sum(lines)) + "元"));
	}

	/** 1502 包厢点单明细 */
	private Object roomWinelist(JSONObject in) throws Exception {
		JSONArray result = new JSONArray();
		for (JSONObject line : bill(openedRoom(in))) {
			result.put(lineRow(line));
		}
		return result;
	}

	/** 1503 员工今日点单, 按包厢分组 */
	private Object todayOrders(JSONObject in) throws Exception {
		List<JSONObject> lines = todayLines(staff(in.optString("StaffID")).getString("StaffID"));
		Map<String, JSONArray> byRoom = new LinkedHashMap<String, JSONArray>();
		for (JSONObject line : lines) {
			String roomID = line.getString("RoomID");
			if (!byRoom.containsKey(roomID)) {
				byRoom.put(roomID, new JSONArray());
			}
			byRoom.get(roomID).put(lineRow(line));
		}
		JSONArray roomOrders = new JSONArray();
		for (Map.Entry<String, JSONArray> entry : byRoom.entrySet()) {
			JSONObject room = find(rooms, "RoomID", entry.getKey());
			roomOrders.put(obj("RoomID", entry.getKey(), "RoomeName", room == null ? "" : room.getString("RoomName"),
					"Winelist", entry.getValue()));
		}
		return obj("OrderCount", "" + lines.size(), "RoomCount", "" + byRoom.size(), "PriceCount", plain(sum(lines)),
				"RoomOrderList", roomOrders);
	}

	/*------------------------------ 1601-1605 寄存与支取 ------------------------------*/

	/** 1601 寄存基本信息与包厢可寄存酒水 */
	private Object depositInfo(JSONObject in) throws Exception {
		JSONObject room = openedRoom(in, true);
		JSONArray baseInfo = new JSONArray();
		for (String[] field : BASE_INFO) {
			baseInfo.put(obj("EditID", field[0], "EditTitle", field[1], "EditValue", field[2].isEmpty() ? room.getString("RoomName") : "",
					"EditSign", field[3], "EditEmpty", field[4]));
		}
		JSONArray wines = new JSONArray();
		for (Map.Entry<Integer, BigDecimal> entry : depositable(room).entrySet()) {
			if (entry.getValue().signum() > 0) {
				JSONObject material = material(entry.getKey());
				wines.put(obj("MaterialID", "" + entry.getKey(), "MaterialName", material.getString("MaterialName"),
						"MaterialSortName", sortOf(material).getString("MaterialSortName"),
						"MaterialUnit", material.getString("MaterialUnit"), "OrderNum", plain(entry.getValue()),
						"DecimalSign", sortOf(material).getString("DecimalSign")));
			}
		}
		return obj("BaseInfo", baseInfo, "Winelist", wines);
	}

	/** 1602 寄存: 生成寄存单号, 保存照片 */
	private Object submitDeposit(JSONObject in) throws Exception {
		JSONObject room = openedRoom(in, true);
		String staffID = in.optString("StaffID");
		need(staffID, "ConsignWine", "您没有寄存的权限!");
		checkSignature("MobileConsignSignature", in);
		String voucher = "J" + nextVoucher;
		JSONObject deposit = obj("Voucher", voucher, "RoomID", room.getInt("RoomID"),
				"OpenBarCheckOutID", room.getInt("OpenBarCheckOutID"), "StaffID", staffID,
				"ConsignTime", in.optString("ConsignTime", now("yyyy-MM-dd HH:mm")));
		Map<String, String> values = new HashMap<String, String>();
		for (JSONObject info : list(in.optJSONArray("BaseInfo"))) {
			values.put(info.optString("EditID"), info.optString("EditValue").trim());
		}
		for (String[] field : BASE_INFO) {
			if (!field[2].isEmpty()) {
				String value = values.containsKey(field[0]) ? values.get(field[0]) : "";
				if (value.isEmpty() && field[4].equals("0")) {
					throw new Fail(field[1] + "不允许为空!");
				}
				deposit.put(field[2], value);
			}
		}
		Map<Integer, BigDecimal> depositable = depositable(room);
		Map<String, byte[]> newPhotos = new HashMap<String, byte[]>();
		JSONArray lines = new JSONArray();
		for (JSONObject wine : list(in.optJSONArray("WineList"))) {
			JSONObject material = material(wine.optInt("MaterialID"));
			BigDecimal number = number(wine.optString("DepositNum"));
			if (number.signum() <= 0) {
				continue;
			}
			BigDecimal left = depositable.containsKey(material.getInt("MaterialID"))
					? depositable.get(material.getInt("MaterialID")) : BigDecimal.ZERO;
			if (number.compareTo(left) > 0) {
				throw new Fail("酒水[" + material.getString("MaterialName") + "]超过可寄存数量!");
			}
			depositable.put(material.getInt("MaterialID"), left.subtract(number));
			int consignDetailID = nextConsignDetailID + lines.length();
			String picture = "";
			if (!wine.optString("DepositPhoto").isEmpty()) {
				picture = "pic/deposit/" + consignDetailID + ".jpg";
				newPhotos.put(picture, Base64.getMimeDecoder().decode(wine.optString("DepositPhoto")));
			}
			lines.put(obj("ConsignDetailID", consignDetailID, "MaterialID", material.getInt("MaterialID"),
					"ConsignNum", plain(number), "DepositNum", plain(number), "Picture", picture));
		}
		if (lines.length() == 0) {
			throw new Fail("当前寄存商品总数量为0，不支持寄存！");
		}
		deposit.put("Lines", lines);
		deposits.put(deposit);
		photos.putAll(newPhotos);
		nextConsignDetailID += lines.length();
		nextVoucher++;
		message = "酒水寄存成功,寄存单号:" + voucher;
		return null;
	}

	/** 1603 按寄存单号/电话/会员卡号查可支取酒水 */
	private Object findDeposits(JSONObject in) throws Exception {
		String conditions = in.optString("Conditions").trim();
		if (conditions.isEmpty()) {
			throw new Fail("检索条件不能为空!");
		}
		JSONArray result = new JSONArray();
		for (JSONObject deposit : list(deposits)) {
			if (conditions.equalsIgnoreCase(deposit.optString("Voucher")) || conditions.equals(deposit.optString("Phone"))
					|| conditions.equalsIgnoreCase(deposit.optString("CardNo"))) {
				for (JSONObject line : list(deposit.getJSONArray("Lines"))) {
					if (number(line.getString("ConsignNum")).signum() > 0) {
						result.put(consignRow("ConsignDetailID", line.getString("ConsignDetailID"), deposit, line, line.getString("ConsignNum"))
								.put("DecimalSign", sortOf(material(line.getInt("MaterialID"))).getString("DecimalSign")));
					}
				}
			}
		}
		message = result.length() == 0 ? "未查询到可支取的寄存酒水!" : "";
		return result;
	}

	/** 1604 支取到包厢, 记录支取历史 */
	private Object drawWine(JSONObject in) throws Exception {
		JSONObject room = openedRoom(in);
		String staffID = in.optString("StaffID");
		need(staffID, "DrawWine", "您没有支取的权限!");
		checkSignature("MobileDrawSignature", in);
		Map<JSONObject, BigDecimal> draws = new LinkedHashMap<JSONObject, BigDecimal>();
		for (JSONObject wine : list(in.optJSONArray("WineList"))) {
			JSONObject line = consignLine(wine.optString("ConsignDetailID"));
			BigDecimal number = number(wine.optString("ConsignNum"));
			if (number.signum() <= 0) {
				continue;
			}
			BigDecimal before = draws.containsKey(line) ? draws.get(line) : BigDecimal.ZERO;
			if (before.add(number).compareTo(number(line.getString("ConsignNum"))) > 0) {
				throw new Fail("酒水[" + material(line.getInt("MaterialID")).getString("MaterialName") + "]超过可支取数量!");
			}
			draws.put(line, before.add(number));
		}
		if (draws.isEmpty()) {
			throw new Fail("请选择需要支取的商品！");
		}
		for (Map.Entry<JSONObject, BigDecimal> entry : draws.entrySet()) {
			JSONObject line = entry.getKey();
			line.put("ConsignNum", plain(number(line.getString("ConsignNum")).subtract(entry.getValue())));
			history.put(obj("ConsignChangeID", nextChangeID++, "ConsignDetailID", line.getInt("ConsignDetailID"),
					"RoomID", room.getInt("RoomID"), "OpenBarCheckOutID", room.getInt("OpenBarCheckOutID"),
					"ConsignNum", plain(entry.getValue()), "StaffID", staffID,
					"ConsignTime", in.optString("ConsignTime", now("yyyy-MM-dd HH:mm"))));
		}
		message = "酒水支取成功";
		return null;
	}

	/** 1605 包厢本次开台的支取历史 */
	private Object drawHistory(JSONObject in) throws Exception {
		JSONObject room = room(in);
		JSONArray result = new JSONArray();
		for (JSONObject change : list(history)) {
			if (change.optString("RoomID").equals(room.optString("RoomID"))
					&& change.optString("OpenBarCheckOutID").equals(in.optString("OpenBarCheckOutID"))) {
				JSONObject line = consignLine(change.getString("ConsignDetailID"));
				result.put(consignRow("ConsignChangeID", change.getString("ConsignChangeID"), depositOf(line), line,
						change.getString("ConsignNum")));
			}
		}
		return result;
	}

	/*------------------------------ 辅助 ------------------------------*/

	private JSONObject staff(String staffID) throws Exception {
		JSONObject user = find(staff, "StaffID", staffID);
		if (user == null) {
			throw new Fail("员工不存在!");
		}
		return user;
	}

	/** 员工须有该权限 */
	private JSONObject need(String staffID, String popedom, String failMsg) throws Exception {
		JSONObject user = staff(staffID);
		if (!granted(user, popedom)) {
			throw new Fail(failMsg);
		}
		return user;
	}

	private static boolean granted(JSONObject user, String popedom) {
		JSONArray granted = user.optJSONArray("Popedom");
		for (int i = 0; granted != null && i < granted.length(); i++) {
			if (popedom.equals(granted.optString(i))) {
				return true;
			}
		}
		return false;
	}

	/** 参数要求签名("0")而未签名时失败 */
	private void checkSignature(String parameter, JSONObject in) throws Exception {
		if (data.getJSONObject("Parameters").optString(parameter).equals("0") && in.optString("Autograph").isEmpty()) {
			throw new Fail("请先进行签名!");
		}
	}

	private JSONObject room(JSONObject in) throws Exception {
		JSONObject room = find(rooms, "RoomID", in.optString("RoomID"));
		if (room == null) {
			throw new Fail("包厢不存在!");
		}
		return room;
	}

	/** 在用包厢, 且开台单号与请求一致 */
	private JSONObject openedRoom(JSONObject in) throws Exception {
		return openedRoom(in, false);
	}

	/** 同上; orClosed时结账(2)或保洁(9)包厢也可, 其开台单号为最后一张开台单 */
	private JSONObject openedRoom(JSONObject in, boolean orClosed) throws Exception {
		JSONObject room = room(in);
		int state = room.optInt("RoomStateID");
		if (!isOpen(room) && !(orClosed && (state == 2 || state == 9))) {
			throw new Fail("包厢未开台!");
		}
		if (!room.optString("OpenBarCheckOutID").equals(in.optString("OpenBarCheckOutID"))) {
			throw new Fail("包厢开台单已变更,请刷新包厢!");
		}
		return room;
	}

	private static boolean isOpen(JSONObject room) {
		int state = room.optInt("RoomStateID");
		return state == 5 || state == 6;
	}

	private JSONObject material(int materialID) throws Exception {
		JSONObject material = find(materials, "MaterialID", materialID);
		if (material == null) {
			throw new Fail("商品不存在!");
		}
		return material;
	}

	private JSONObject sortOf(JSONObject material) throws JSONException {
		return find(sorts, "MaterialSortID", material.get("MaterialSortID"));
	}

	/** 点单行价格类型对应的售价 */
	private static String price(JSONObject material, JSONObject order) throws Exception {
		String price = material.getJSONObject("Prices").optString(order.optString("PriceTypeID"), null);
		if (price == null) {
			throw new Fail("商品[" + material.getString("MaterialName") + "]不存在当前价格类型,请刷新包厢后点单!");
		}
		return price;
	}

	/** 包厢本次开台的点单明细(数量大于0) */
	private List<JSONObject> bill(JSONObject room) throws JSONException {
		List<JSONObject> lines = new ArrayList<JSONObject>();
		for (JSONObject line : list(winelist)) {
			if (line.optInt("OrderNum") > 0 && line.optString("RoomID").equals(room.optString("RoomID"))
					&& line.optString("OpenBarCheckOutID").equals(room.optString("OpenBarCheckOutID"))) {
				lines.add(line);
			}
		}
		return lines;
	}

	private List<JSONObject> todayLines(String staffID) throws JSONException {
		List<JSONObject> lines = new ArrayList<JSONObject>();
		for (JSONObject line : list(winelist)) {
			if (line.optInt("OrderNum") > 0 && staffID.equals(line.optString("StaffID"))
					&& now("yyyy-MM-dd").equals(line.optString("OrderDate"))) {
				lines.add(line);
			}
		}
		return lines;
	}

	/** 1502/1503格式的点单行 */
	private JSONObject lineRow(JSONObject line) throws Exception {
		JSONObject material = material(line.getInt("MaterialID"));
		boolean isPresent = line.getInt("PresentSign") == 1;
		JSONObject orderStaff = find(staff, "StaffID", isPresent ? line.getString("PresentStaffID") : line.getString("StaffID"));
		return obj("WinelistDetailID", line.getInt("WinelistDetailID"), "ParentWineListDetailID", line.getInt("ParentWineListDetailID"),
				"MaterialID", material.getInt("MaterialID"), "MaterialName", material.getString("MaterialName"),
				"MaterialUnit", material.getString("MaterialUnit"), "PresentSign", line.getInt("PresentSign"),
				"PresentStatus", line.getInt("PresentStatus"), "OrderNum", line.getInt("OrderNum"),
				"SellPrice", line.getString("SellPrice"), "OrderName", orderStaff == null ? "" : orderStaff.getString("StaffName"),
				"TotalPrice", plain(total(line)));
	}

	/** 行金额, 赠送为0 */
	private static BigDecimal total(JSONObject line) {
		if (line.optInt("PresentSign") == 1) {
			return BigDecimal.ZERO;
		}
		return new BigDecimal(line.optString("SellPrice", "0")).multiply(BigDecimal.valueOf(line.optInt("OrderNum")));
	}

	private static BigDecimal sum(List<JSONObject> lines) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JSONObject line : lines) {
			sum = sum.add(total(line));
		}
		return sum;
	}

	private static int count(List<JSONObject> lines) {
		int count = 0;
		for (JSONObject line : lines) {
			count += line.optInt("OrderNum");
		}
		return count;
	}

	/** WinelistDetailStr(逗号分隔)对应的主单 */
	private List<JSONObject> mainLines(JSONObject room, String detailStr) throws Exception {
		List<JSONObject> mains = new ArrayList<JSONObject>();
		for (String id : detailStr.split(",")) {
			for (JSONObject line : bill(room)) {
				if (line.getString("WinelistDetailID").equals(id.trim()) && line.getInt("PresentStatus") != 2) {
					mains.add(line);
				}
			}
		}
		if (mains.isEmpty()) {
			throw new Fail("退单商品不存在!");
		}
		return mains;
	}

	/** 主单下的例送明细 */
	private List<JSONObject> subLines(JSONObject room, List<JSONObject> mains) throws JSONException {
		List<String> mainIDs = new ArrayList<String>();
		for (JSONObject main : mains) {
			mainIDs.add(main.getString("WinelistDetailID"));
		}
		List<JSONObject> subs = new ArrayList<JSONObject>();
		for (JSONObject line : bill(room)) {
			if (line.getInt("PresentStatus") == 2 && mainIDs.contains(line.getString("ParentWineListDetailID"))) {
				subs.add(line);
			}
		}
		return subs;
	}

	private static void checkQuitNum(int quitNum, int remain) throws Fail {
		if (quitNum <= 0) {
			throw new Fail("请选择退单数量!");
		}
		if (quitNum > remain) {
			throw new Fail("退单数量超过可退数量!");
		}
	}

	/** 按顺序扣减数量, 赠送主单退还赠送人额度 */
	private void take(List<JSONObject> lines, int number) throws JSONException {
		for (JSONObject line : lines) {
			int taken = Math.min(number, line.getInt("OrderNum"));
			line.put("OrderNum", line.getInt("OrderNum") - taken);
			number -= taken;
			JSONObject presenter = find(staff, "StaffID", line.optString("PresentStaffID"));
			if (line.getInt("PresentSign") == 1 && line.getInt("PresentStatus") != 2 && presenter != null) {
				BigDecimal back = new BigDecimal(line.getString("SellPrice")).multiply(BigDecimal.valueOf(taken));
				presenter.put("PresentAmount", plain(new BigDecimal(presenter.getString("PresentAmount")).add(back)));
			}
		}
	}

	/** 包厢本次开台可寄存数量: 已点(非套餐)减已寄存 */
	private Map<Integer, BigDecimal> depositable(JSONObject room) throws Exception {
		Map<Integer, BigDecimal> result = new LinkedHashMap<Integer, BigDecimal>();
		for (JSONObject line : bill(room)) {
			int mealType = material(line.getInt("MaterialID")).getInt("MealType");
			if (mealType == 0 || mealType == 1) {
				add(result, line.getInt("MaterialID"), BigDecimal.valueOf(line.getInt("OrderNum")));
			}
		}
		for (JSONObject deposit : list(deposits)) {
			if (deposit.optString("RoomID").equals(room.optString("RoomID"))
					&& deposit.optString("OpenBarCheckOutID").equals(room.optString("OpenBarCheckOutID"))) {
				for (JSONObject line : list(deposit.getJSONArray("Lines"))) {
					add(result, line.getInt("MaterialID"), number(line.optString("DepositNum", line.getString("ConsignNum"))).negate());
				}
			}
		}
		return result;
	}

	private static void add(Map<Integer, BigDecimal> map, int key, BigDecimal value) {
		map.put(key, map.containsKey(key) ? map.get(key).add(value) : value);
	}

	private JSONObject consignLine(String consignDetailID) throws Exception {
		for (JSONObject deposit : list(deposits)) {
			JSONObject line = find(deposit.getJSONArray("Lines"), "ConsignDetailID", consignDetailID);
			if (line != null) {
				return line;
			}
		}
		throw new Fail("寄存明细不存在!");
	}

	private JSONObject depositOf(JSONObject line) throws JSONException {
		for (JSONObject deposit : list(deposits)) {
			if (list(deposit.getJSONArray("Lines")).contains(line)) {
				return deposit;
			}
		}
		return null;
	}

	/** 1603/1605格式的寄存行 */
	private JSONObject consignRow(String idKey, String id, JSONObject deposit, JSONObject line, String number) throws Exception {
		JSONObject material = material(line.getInt("MaterialID"));
		return obj(idKey, id, "Voucher", deposit.getString("Voucher"),
				"MaterialName", material.getString("MaterialName"), "MaterialSortName", sortOf(material).getString("MaterialSortName"),
				"MaterialUnit", material.getString("MaterialUnit"), "ConsignNum", number, "Picture", line.optString("Picture"));
	}

	private static BigDecimal number(String text) throws Fail {
		try {
			return new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			throw new Fail("数量格式有误!");
		}
	}

	private static String plain(BigDecimal value) {
		return value.stripTrailingZeros().toPlainString();
	}

	private static String decrypt(String hex) {
		try {
			return new String(new CryptUtil().decrypt(hex)).trim();
		} catch (Exception e) {
			return "";
		}
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 1401-1403应答的版本信息 */
	private static JSONObject menu(JSONObject in) throws JSONException {
		return obj("ResponseVersion", "1.0", "ResponseDateTime", now("yyyy-MM-dd HH:mm:ss"), "ResponsePage", in.optString("Page", "0"));
	}

	/** 数据列表中按ID取名称 */
	private String name(String listKey, String idKey, Object id, String nameKey) throws JSONException {
		JSONObject item = find(data.getJSONArray(listKey), idKey, id);
		return item == null ? "" : item.getString(nameKey);
	}

	private static JSONObject show(String title, String value) throws JSONException {
		return obj("ShowTitle", title, "ShowValue", value);
	}

	/** 个人信息的一节: 标题 + 名称/值对 */
	private static JSONObject section(String caption, String... pairs) throws JSONException {
		JSONArray values = new JSONArray();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put(obj("TitleName", pairs[i], "TitleValue", pairs[i + 1]));
		}
		return obj("TitleCaption", caption, "TitleValueList", values);
	}

	private static JSONObject obj(Object... keyValues) throws JSONException {
		JSONObject object = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			object.put((String) keyValues[i], keyValues[i + 1]);
		}
		return object;
	}

	private static JSONArray arr(Object... values) {
		JSONArray array = new JSONArray();
		for (Object value : values) {
			array.put(value);
		}
		return array;
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (int i = 0; array != null && i < array.length(); i++) {
			result.add(array.getJSONObject(i));
		}
		return result;
	}

	private static JSONObject find(JSONArray array, String key, Object value) throws JSONException {
		for (JSONObject item : list(array)) {
			if (item.optString(key).equals(String.valueOf(value))) {
				return item;
			}
		}
		return null;
	}

	private static int maxOf(List<JSONObject> items, String key) {
		int max = 0;
		for (JSONObject item : items) {
			max = Math.max(max, item.optInt(key));
		}
		return max;
	}
}
