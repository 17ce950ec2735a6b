/*
 * Checks three foundations without any screen. Each id in the library's R classes must have the
 * same value in the app's built R. CryptUtil must round-trip text through hex. JsonUtil must
 * report bad or missing data as an AppException whose toast is the parse-error message.
 */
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

import java.lang.reflect.Field;

/**
 * The rules the app rests on: the credential cipher, the JSON reader's errors, and the framework's
 * fixed resource ids standing where the built resources put them.
 */
public class FoundationTest extends AppTest {

	@Test
	public void frameworkIdsMatchTheBuiltResources() throws Exception {
		for (Class<?> type : com.example.common_staticlibrary.R.class.getDeclaredClasses()) {
			// Each nested class of the library R is paired with the app's R class of the same
			// simple name. A field missing from the app's class fails with NoSuchFieldException.
			Class<?> built = Class.forName("com.cynonex.newktvorder.R$" + type.getSimpleName());
			for (Field id : type.getDeclaredFields()) {
				assertEquals(type.getSimpleName() + "." + id.getName(), id.getInt(null), built.getField(id.getName()).getInt(null));
			}
		}
	}

	@Test
	public void credentialsSurviveTheCipherAndDifferInHex() throws Exception {
		CryptUtil crypt = new CryptUtil();
		String hex = CryptUtil.bytesToHex(crypt.encrypt("8001"));
		// trim drops the trailing characters at or below a space that the decrypted bytes carry
		// after the text.
		assertEquals("8001", new String(crypt.decrypt(hex)).trim());
		// In UTF-8 this is 6 + 14 = 20 bytes, longer than sixteen.
		String longName = "经理-sixteen+bytes";
		assertEquals(longName, new String(crypt.decrypt(CryptUtil.bytesToHex(crypt.encrypt(longName)))).trim());
		// A different input must give different hex, so a cipher that ignored its input would fail
		// here.
		assertNotEquals(hex, CryptUtil.bytesToHex(crypt.encrypt("8002")));
	}

	@Test
	public void jsonReaderTurnsBadRepliesIntoJsonErrors() throws Exception {
		JsonUtil reply = JsonUtil.newJsonUtil("{\"ErrorCode\":\"0\",\"ResponseParams\":[{\"RoomID\":1}]}");
		assertEquals("0", reply.getString("ErrorCode"));
		assertEquals(1, reply.getJSONArray("ResponseParams").getJSONObject(0).getInt("RoomID"));
		expectJsonError(reply, "ErrorMsg");
		// A body that is not JSON and a null body are both accepted by newJsonUtil and only fail
		// at the first read.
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
