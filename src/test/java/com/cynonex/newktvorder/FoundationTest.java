package com.cynonex.newktvorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.utils.CryptUtil;
import com.cynonex.newktvorder.utils.JsonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the protocol rests on: the credential cipher and the JSON reader's errors. */
public class FoundationTest extends AppTest {

	@Test
	public void credentialsSurviveTheCipherAndDifferInHex() throws Exception {
		CryptUtil crypt = new CryptUtil();
		String hex = CryptUtil.bytesToHex(crypt.encrypt("8001"));
		assertEquals("8001", new String(crypt.decrypt(hex)).trim());
		String longName = "经理-sixteen+bytes";
		assertEquals(longName, new String(crypt.decrypt(CryptUtil.bytesToHex(crypt.encrypt(longName)))).trim());
		assertNotEquals(hex, CryptUtil.bytesToHex(crypt.encrypt("8002")));
	}

	@Test
	public void jsonReaderTurnsBadRepliesIntoJsonErrors() throws Exception {
		JsonUtil reply = JsonUtil.newJsonUtil("{\"ErrorCode\":\"0\",\"ResponseParams\":[{\"RoomID\":1}]}");
		assertEquals("0", reply.getString("ErrorCode"));
		assertEquals(1, reply.getJSONArray("ResponseParams").getJSONObject(0).getInt("RoomID"));
		expectJsonError(reply, "ErrorMsg");
		expectJsonError(JsonUtil.newJsonUtil("<html>502</html>"), "ErrorCode");
		expectJsonError(JsonUtil.newJsonUtil(null), "ErrorCode");
		try {
			reply.getJSONObject("ResponseParams");
			fail("an array read as an object");
		} catch (AppException e) {
			e.makeToast(RuntimeEnvironment.getApplication());
			assertEquals("数据解析异常", ShadowToast.getTextOfLatestToast());
		}
	}

	private static void expectJsonError(JsonUtil json, String key) {
		try {
			json.getString(key);
			fail("no error for " + key);
		} catch (AppException e) {
			e.makeToast(RuntimeEnvironment.getApplication());
			assertEquals("数据解析异常", ShadowToast.getTextOfLatestToast());
		}
	}
}
