/*
 * Walks the wine deposit and draw flows of the room board against the server replacement. The
 * flows cover entering the depositor, choosing quantities, attaching a photo and signing. They
 * then find the deposit again by voucher, scanned code, phone number or member card and draw from
 * it. The helpers tap, field and takePicture find a list row by a text it shows, act on a view
 * inside it, and let queued work run, so the checks that follow see the effect. MediaProvider is
 * registered under the media store's authority so the camera flow has a provider to call.
 */
package com.cynonex.newktvorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.nfc.NfcAdapter;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cynonex.newktvorder.activity.MICCardActivity;
import com.cynonex.newktvorder.activity.MainActivity;
import com.cynonex.newktvorder.activity.MatterPhotoActivity;
import com.cynonex.newktvorder.activity.WineGetActivity;
import com.cynonex.newktvorder.activity.WineGetHistoryActivity;
import com.cynonex.newktvorder.activity.WineGetListActivity;
import com.cynonex.newktvorder.activity.WineSaveInformationActivity;
import com.cynonex.newktvorder.activity.WineSaveListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

/** J29-J31: depositing a guest's wine, drawing deposited wine (voucher, scanner, M1 card) and the draw history. */
public class WineTest extends ServerTest {

	@Test
	public void aSignedDepositWithItsPhotoIsDrawnAndShownInTheHistory() throws IOException {
		// Runs on server data with both signature settings switched from "1" to "0"; the sign
		// panel still has to appear for the deposit and the draw below.
		restartServerWith("\"MobileConsignSignature\": \"1\",\n\t\t\"MobileDrawSignature\": \"1\"",
				"\"MobileConsignSignature\": \"0\",\n\t\t\"MobileDrawSignature\": \"0\"");
		login("8001", "123456");
		app.roomAction("V05", "寄存");
		app.waitForScreen(WineSaveInformationActivity.class);
		// The form is filled from the server, so the test waits until its phone row is there.
		app.waitForRows(R.id.depositinformation_listview, "联系电话");
		app.click(R.id.depositinformation_btn_submit);
		// The depositor is checked before the phone number, so each empty field is refused in
		// turn.
		assertEquals("寄存人不允许为空!", AppDriver.toast());
		field(R.id.depositinformation_listview, "寄存人", R.id.baseinfo_edt_value).setText("王先生");
		app.click(R.id.depositinformation_btn_submit);
		assertEquals("联系电话不允许为空!", AppDriver.toast());
		field(R.id.depositinformation_listview, "联系电话", R.id.baseinfo_edt_value).setText("13900139000");
		app.click(R.id.depositinformation_btn_submit);

		app.waitForScreen(WineSaveListActivity.class);
		// The deposit list shows the depositor's details and the wines with the quantities from
		// the server: 6 of one and 1 of the other.
		assertTrue(AppDriver.rowTexts((ListView) app.view(R.id.depositlist_listview))
				.containsAll(List.of("王先生", "13900139000", "百威啤酒", "6", "芝华士12年", "1")));
		app.click(R.id.depositlist_btn_deposit);
		// With every quantity still 0, the deposit is refused.
		assertEquals("当前寄存商品总数量为0，不支持寄存！", AppDriver.toast());
		field(R.id.depositlist_listview, "百威啤酒", R.id.listitem_deposit_num).setText("7");
		// Typing 7 where only 6 may be deposited is refused as soon as the text changes.
		assertEquals("百威啤酒超过可寄存数量!", AppDriver.toast());
		tap(R.id.depositlist_listview, "百威啤酒", R.id.listitem_deposit_add, 2);
		// Each tap on add raises this wine by 0.1, so three taps give 0.3. The beer goes up in
		// whole bottles, so two taps give 2.
		tap(R.id.depositlist_listview, "芝华士12年", R.id.listitem_deposit_add, 3);
		assertEquals("2", field(R.id.depositlist_listview, "百威啤酒", R.id.listitem_deposit_num).getText().toString());
		assertEquals("0.3", field(R.id.depositlist_listview, "芝华士12年", R.id.listitem_deposit_num).getText().toString());
		takePicture("百威啤酒");

		app.click(R.id.depositlist_btn_deposit);
		// Depositing opens the signature panel before anything is sent.
		assertTrue(app.view(R.id.sign_root).isShown());
		app.sign();
		app.click(R.id.sign_btn_save);
		// The server hands out the voucher after J10001, which its data already holds.
		app.waitForToast("酒水寄存成功,寄存单号:J10002");
		app.waitForScreen(MainActivity.class);

		app.roomAction("V05", "支取");
		app.waitForScreen(WineGetActivity.class);
		app.type(R.id.consign_edt, "J10002");
		app.click(R.id.consign_btn_get);
		app.waitForScreen(WineGetListActivity.class);
		// Each row lists voucher, name, kind, quantity left, unit, and a last value that starts at
		// 0, written 0.0 for the wine counted in tenths.
		assertEquals(List.of("J10002", "百威啤酒", "啤酒", "2", "瓶", "0", "J10002", "芝华士12年", "洋酒", "0.3", "瓶", "0.0"),
				AppDriver.rowTexts((ListView) app.view(R.id.consignlist_listview)));
		// Two taps draw both deposited bottles.
		tap(R.id.consignlist_listview, "百威啤酒", R.id.consign_add, 2);
		app.click(R.id.consignlist_btn_submit);
		app.sign();
		app.click(R.id.sign_btn_save);
		app.waitForToast("酒水支取成功");
		app.waitForScreen(MainActivity.class);

		app.roomAction("V05", "支取");
		app.waitForScreen(WineGetActivity.class);
		app.click(R.id.nav_btn_right);
		app.waitForScreen(WineGetHistoryActivity.class);
		List<String> history = app.waitForRows(R.id.consignhistory_listview, "J10002");
		// The history holds the draw from J10001 that is already in the server data, followed by
		// the draw just made from J10002.
		assertEquals(List.of("J10001", "百威啤酒", "啤酒", "2", "瓶", "J10002", "百威啤酒", "啤酒", "2", "瓶"), history);
		tap(R.id.consignhistory_listview, "J10002", R.id.consignhistory_img, 1);
		MatterPhotoActivity photo = app.waitForScreen(MatterPhotoActivity.class);
		// The photo screen receives the picture addresses as a list extra, and the first one is
		// fetched from the server.
		String url = ((List<?>) photo.getIntent().getSerializableExtra("Photo")).get(0).toString();
		try (InputStream in = new URL(url).openStream()) {
			byte[] jpeg = in.readAllBytes();
			// A JPEG starts with the bytes FF D8, so the picture taken earlier comes back as a
			// real image.
			assertTrue(url, jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
		}
	}

	@Test
	public void aCheckedOutRoomDepositsFromItsLastBill() {
		login("8001", "123456");
		app.roomAction("V02", "寄存");
		app.waitForScreen(WineSaveInformationActivity.class);
		app.waitForRows(R.id.depositinformation_listview, "联系电话");
		// the room's read-only row drawn in a row view that showed an editable field, as scrolling reuses them
		ListView info = (ListView) app.view(R.id.depositinformation_listview);
		// getView(1, null) builds a row for an editable field, which is then passed back as the
		// reused view for row 0; the read-only row must hide that edit box again.
		View reused = info.getAdapter().getView(0, info.getAdapter().getView(1, null, info), info);
		assertEquals(View.GONE, reused.findViewById(R.id.baseinfo_edt_value).getVisibility());
		field(R.id.depositinformation_listview, "寄存人", R.id.baseinfo_edt_value).setText("王先生");
		field(R.id.depositinformation_listview, "联系电话", R.id.baseinfo_edt_value).setText("13900139000");
		app.click(R.id.depositinformation_btn_submit);
		app.waitForScreen(WineSaveListActivity.class);
		// the screen is made anew while the camera is shown
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		tap(R.id.depositlist_listview, "芝华士12年", R.id.listitem_wineset_img, 1);
		Intent camera = app.outside.get(app.outside.size() - 1);
		// The screen is recreated between sending the camera intent and getting its answer. No
		// picture file is written, so the new instance gets the result and must report the failed
		// photo.
		app.recreate();
		shadowOf(app.top()).receiveResult(camera, Activity.RESULT_OK, null);
		app.idle(100);
		assertEquals("照片处理失败,请重新拍照!", AppDriver.toast());
		// The deposit still goes through without a photo and gets the next voucher, J10002.
		field(R.id.depositlist_listview, "芝华士12年", R.id.listitem_deposit_num).setText("1");
		app.click(R.id.depositlist_btn_deposit);
		app.waitForToast("酒水寄存成功,寄存单号:J10002");
	}

	@Test
	public void aScannedVoucherFindsTheDepositAndTheDrawLowersIt() {
		login("8001", "123456");
		app.roomAction("V05", "支取");
		app.waitForScreen(WineGetActivity.class);
		// The title joins the room name and the action.
		assertEquals("V05·支取", app.text(R.id.nav_tv_tittle));
		app.click(R.id.consign_btn_get);
		assertEquals("不能为空！", AppDriver.toast());
		// An unknown code finds nothing; the known J10001 afterwards opens the list.
		scanVoucher("J99999");
		app.click(R.id.consign_btn_get);
		app.waitForToast("未查询到可支取的寄存酒水!");
		scanVoucher("J10001");
		app.click(R.id.consign_btn_get);

		app.waitForScreen(WineGetListActivity.class);
		// J10001 holds 0.6 of the whisky and 4 beers.
		assertEquals(List.of("J10001", "芝华士12年", "洋酒", "0.6", "瓶", "0.0", "J10001", "百威啤酒", "啤酒", "4", "瓶", "0"),
				AppDriver.rowTexts((ListView) app.view(R.id.consignlist_listview)));
		app.click(R.id.consignlist_btn_submit);
		assertEquals("请选择需要支取的商品！", AppDriver.toast());
		field(R.id.consignlist_listview, "百威啤酒", R.id.consign_num).setText("5");
		// Typing 5 beers where only 4 are left is refused as soon as it is typed.
		assertEquals("百威啤酒超过可支取数量!", AppDriver.toast());
		tap(R.id.consignlist_listview, "百威啤酒", R.id.consign_add, 3);
		// Three beers and two tenths of the whisky are drawn.
		tap(R.id.consignlist_listview, "芝华士12年", R.id.consign_add, 2);
		app.click(R.id.consignlist_btn_submit);
		app.waitForToast("酒水支取成功");
		app.waitForScreen(MainActivity.class);

		app.roomAction("V05", "支取");
		app.waitForScreen(WineGetActivity.class);
		app.type(R.id.consign_edt, "13800138000");
		app.click(R.id.consign_btn_get);
		app.waitForScreen(WineGetListActivity.class);
		// Searching by the depositor's phone number finds the same deposit, now lowered to 0.6 −
		// 0.2 = 0.4 and 4 − 3 = 1.
		assertEquals(List.of("J10001", "芝华士12年", "洋酒", "0.4", "瓶", "0.0", "J10001", "百威啤酒", "啤酒", "1", "瓶", "0"),
				AppDriver.rowTexts((ListView) app.view(R.id.consignlist_listview)));
	}

	@Test
	public void theMemberCardIsReadAsTheSearch() {
		// The shadowed device gets NFC hardware and the NFC feature, so the card screen can use
		// the adapter.
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		login("8001", "123456");
		app.roomAction("V06", "支取");
		app.waitForScreen(WineGetActivity.class);
		app.click(R.id.consign_btn_M1IC);
		MICCardActivity reader = app.waitForScreen(MICCardActivity.class);
		// The card reader hands the tag to the screen that asked for it, through its PendingIntent
		Intent dispatch = shadowOf(shadowOf(NfcAdapter.getDefaultAdapter(reader)).getIntent()).getSavedIntent();
		Intent tag = new Intent(dispatch).setAction(NfcAdapter.ACTION_TAG_DISCOVERED)
				.putExtra(NfcAdapter.EXTRA_ID, new byte[] { 0x5F, 0x3A, (byte) 0x9C, 0x21 });
		// Delivers the tag through onNewIntent, the way a discovered tag reaches a screen that is
		// already open.
		new Instrumentation().callActivityOnNewIntent(reader, tag);
		app.waitForScreen(WineGetActivity.class);
		// The card id is shown as uppercase hex: the bytes 5F 3A 9C 21 become 5F3A9C21.
		assertEquals("5F3A9C21", app.text(R.id.consign_edt));
		app.click(R.id.consign_btn_get);
		app.waitForScreen(WineGetListActivity.class);
		assertTrue(AppDriver.rowTexts((ListView) app.view(R.id.consignlist_listview))
				.containsAll(List.of("J10001", "芝华士12年", "0.6", "百威啤酒", "4")));
		// After a card search, the list screen's title shows 商品支取 after the room name.
		assertEquals("V06·商品支取", app.text(R.id.nav_tv_tittle));
	}

	@Test
	public void theHistoryNeedsItsPermission() throws IOException {
		// Removes RoomDrawWine from the permission list in the server data, leaving DrawWine.
		restartServerWith("\"DrawWine\", \"RoomDrawWine\"]", "\"DrawWine\"]");
		login("8001", "123456");
		app.roomAction("V05", "支取");
		app.waitForScreen(WineGetActivity.class);
		app.click(R.id.nav_btn_right);
		assertEquals("您没有查询支取历史的权限!", AppDriver.toast());
		// The refusal keeps the draw screen open.
		assertTrue(app.top() instanceof WineGetActivity);
	}

	@Test
	public void testModeDepositsAndDrawsTheDemoWine() {
		login("DEMOUSER", "123456");
		app.roomAction("101", "寄存");
		app.waitForScreen(WineSaveInformationActivity.class);
		// The demo form arrives with its phone number filled in, so the submit goes through
		// without typing.
		app.waitForRows(R.id.depositinformation_listview, "13700000000");
		app.click(R.id.depositinformation_btn_submit);
		app.waitForScreen(WineSaveListActivity.class);
		tap(R.id.depositlist_listview, "蓝带", R.id.listitem_deposit_add, 1);
		app.click(R.id.depositlist_btn_deposit);
		app.sign();
		app.click(R.id.sign_btn_save);
		app.waitForToast("酒水寄存成功");
		app.waitForScreen(MainActivity.class);

		app.roomAction("101", "支取");
		app.waitForScreen(WineGetActivity.class);
		app.type(R.id.consign_edt, "F269614");
		app.click(R.id.consign_btn_get);
		app.waitForScreen(WineGetListActivity.class);
		assertTrue(AppDriver.rowTexts((ListView) app.view(R.id.consignlist_listview))
				.containsAll(List.of("施格兰金酒", "1.8", "蓝带", "伏特加", "百威")));
		tap(R.id.consignlist_listview, "百威", R.id.consign_add, 1);
		app.click(R.id.consignlist_btn_submit);
		app.sign();
		app.click(R.id.sign_btn_save);
		app.waitForToast("酒水支取成功");
		app.waitForScreen(MainActivity.class);

		app.roomAction("101", "支取");
		app.waitForScreen(WineGetActivity.class);
		app.click(R.id.nav_btn_right);
		app.waitForScreen(WineGetHistoryActivity.class);
		assertTrue(app.waitForRows(R.id.consignhistory_listview, "F269614").containsAll(List.of("施格兰金酒", "0.6", "蓝带", "3")));
	}

	/** Scans a code into the draw screen's search. */
	private void scanVoucher(String code) {
		app.click(R.id.consign_btn_sweep);
		app.scan(code);
		app.waitForScreen(WineGetActivity.class);
		// The scanned code must land in the search field before the caller searches.
		assertEquals(code, app.text(R.id.consign_edt));
	}

	/**
	 * Taps the photo of a deposit row; the host's camera then writes a small JPEG where the app asked
	 * for it and hands back RESULT_OK.
	 */
	private void takePicture(String wine) throws IOException {
		// Registered before the tap, so the camera intent the app builds can reach MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		tap(R.id.depositlist_listview, wine, R.id.listitem_wineset_img, 1);
		Intent camera = app.outside.get(app.outside.size() - 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The app names the file the camera must write through EXTRA_OUTPUT, and the picture is
		// written right there.
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The directory may not exist yet in the test's file system.
		file.getParentFile().mkdirs();
		// A 64×48 picture with a filled rectangle, so the JPEG has some content.
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		image.getGraphics().fillRect(8, 8, 32, 24);
		ImageIO.write(image, "jpg", file);
		// The result goes to the screen on top, which started the camera.
		shadowOf(app.top()).receiveResult(camera, Activity.RESULT_OK, null);
		app.idle(100);
	}

	/** Clicks a view of the list row showing the text, the given number of times. */
	private void tap(int list, String text, int id, int times) {
		for (int i = 0; i < times; i++) {
			// The row is looked up again on every pass, so each click hits the view that currently
			// shows the text, even after the list redraws.
			app.row((ListView) app.view(list), text).findViewById(id).performClick();
			app.idle(100);
		}
	}

	private EditText field(int list, String text, int id) {
		EditText field = (EditText) app.row((ListView) app.view(list), text).findViewById(id);
		// Lets pending work finish before the caller types into the field. The app checks typed
		// text as it changes, so toasts can be asserted right after setText.
		app.idle(100);
		return field;
	}

	/**
	 * The host's media store, asked by the platform to scan the file a camera intent names; it
	 * answers with the file itself as the picture's Uri.
	 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Returns the file named by arg as a file Uri under EXTRA_STREAM; the method name and
		 * extras are ignored.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Always reports the provider as loaded; the other operations do nothing and return
			// null or 0.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
