/*
 * Runs OrderDao and TestDao against the database the app creates under Robolectric. The cart test
 * builds its rows with order() and repeats the merge the order screen does: read the quantity,
 * delete the row, insert the sum. The demo test reads the fixed demo rows back and decrypts the
 * demo password with CryptUtil.
 */
package com.cynonex.newktvorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cynonex.newktvorder.bean.Order;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.bean.User;
import com.cynonex.newktvorder.db.dao.OrderDao;
import com.cynonex.newktvorder.db.dao.TestDao;
import com.cynonex.newktvorder.utils.CryptUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The DAOs on the real schema: the cart the screens keep, and the demo rows that test mode reads. */
public class DaoTest extends AppTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void cartRowIsAddedMergedAndDeleted() {
		OrderDao dao = new OrderDao(context);
		try {
			assertTrue(dao.addOrder(order(2), 1));
			// the order screen merges a second portion: old quantity + new, then delete and add again
			int total = dao.getOrderNumber("1001", 105, 101, 0, 1) + 3;
			// 2 + 3 gives the 5 checked below. The delete and the insert share one transaction,
			// and endTransaction sits in finally so the transaction is closed even if a step
			// throws.
			dao.beginTransaction();
			try {
				dao.deleteOrder("1001", 105, 101, 0, 1);
				dao.addOrder(order(total), 1);
				dao.commit();
			} finally {
				dao.endTransaction();
			}
			List<Order> cart = dao.selectOrders("1001", 105, 0, 1);
			assertEquals(1, cart.size());
			assertEquals(5, cart.get(0).getOrderNumber());
			List<Room> rooms = dao.selectRooms("1001", 0, 1);
			assertEquals(105, rooms.get(0).getRoomID());
			assertEquals(0, dao.getOrderCount("1001", 105, 0, true, 0));

			dao.deleteOrder("1001", 105, 101, 0, 1);
			// Once the room's last row is gone, selectOrders returns null, not an empty list.
			assertNull(dao.selectOrders("1001", 105, 0, 1));
		} finally {
			dao.close();
		}
	}

	@Test
	public void demoRowsReadBackThroughTestDao() throws Exception {
		TestDao dao = new TestDao(context);
		try {
			User demo = dao.selectUser("-1");
			assertEquals("DEMOUSER", demo.getLoginName());
			// The stored password is hex cipher text. trim drops the trailing characters at or
			// below a space that the decrypted bytes leave after the text.
			assertEquals("123456", new String(new CryptUtil().decrypt(demo.getLoginPsw())).trim());
			assertEquals(10, dao.selectAllRoomState().size());
			assertTrue(dao.selectAllRoom().size() > 5);
			// Rooms are looked up by ID, and the ID differs from the room's name.
			assertEquals("102", dao.selectRoom("1002").getRoomName());
			assertTrue(dao.selectAllPresentSet("501", 1).size() > 0);
		} finally {
			dao.close();
		}
	}

	private static Order order(int quantity) {
		Order order = new Order();
		order.setRoomID(105);
		order.setRoomName("105");
		order.setMaterialID(101);
		order.setMaterialName("百威啤酒");
		order.setMaterialUnit("瓶");
		order.setPresentSign(0);
		order.setOrderNumber(quantity);
		order.setSellPrice("15");
		order.setStaffID("1001");
		order.setPresentID("-1");
		return order;
	}
}
