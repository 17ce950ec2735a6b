/*
 * Lets the user pick which offline menu data sets to refresh: item categories with their tastes,
 * items with their categories, photos and prices, and set menus with their groups and details. The
 * start button picks the first checked set, and downLoadData starts a worker-thread loader for it.
 * Each loader clears the matching local tables, refills them from the fetched data and posts the
 * result to downloadHandler. On success the handler records the download time, updates the list
 * row and calls downLoadData for the next checked set, so the sets always run one at a time in the
 * order categories, items, set menus.
 */
package com.cynonex.newktvorder.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.adapter.DownloadAdapter;
import com.cynonex.newktvorder.bean.Group;
import com.cynonex.newktvorder.bean.Material;
import com.cynonex.newktvorder.bean.MaterialSort;
import com.cynonex.newktvorder.bean.Photo;
import com.cynonex.newktvorder.bean.PresentSet;
import com.cynonex.newktvorder.bean.Price;
import com.cynonex.newktvorder.bean.Results;
import com.cynonex.newktvorder.bean.Taste;
import com.cynonex.newktvorder.bean.WineDetail;
import com.cynonex.newktvorder.common.AppConstants;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.db.dao.GroupDao;
import com.cynonex.newktvorder.db.dao.MaterialDao;
import com.cynonex.newktvorder.db.dao.MaterialSortDao;
import com.cynonex.newktvorder.db.dao.PresentSetDao;
import com.cynonex.newktvorder.db.dao.PriceDao;
import com.cynonex.newktvorder.db.dao.TasteDao;
import com.cynonex.newktvorder.db.dao.WineDetailDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownLoadActivity extends BaseNavigationActivity {

	private static final String TAG = DownLoadActivity.class.getSimpleName();
	private ListView lvDownload;
	private Button btnStartDownload;

	private DownloadAdapter adapter;
	/**
	 * One row per data set, holding a serial number, a display name and the last download time; a
	 * row's position must equal its TAG_DOWNLOAD_* constant, because the handler updates rows by
	 * those constants.
	 */
	private List<Map<String, String>> lstDownload = new ArrayList<Map<String, String>>();

	/**
	 * Set of the download now running: 0, 1 or 2, or -1 when none is left, which makes
	 * downLoadData end the chain.
	 */
	int currentDownloadIndex = -1;// 当前下载数据的索引
	/**
	 * True when at least one set was checked at click time; it decides whether the empty end of
	 * the chain shows the success toast.
	 */
	boolean isExistsDownload = false;
	/**
	 * Snapshot of the check boxes taken at click time; the handler reads these, not the live map,
	 * to choose the next set.
	 */
	boolean isDownloadMaterialSort, isDownloadMaterial, isDownloadPresentSet;

	private static final int MSG_LOADDATA_EXCEPTION = -1;
	private static final int MSG_LOADDATA_FAIL = 0;

	private static final int MSG_LOADDATA_MATERIALSORT_SUCCESS = 1;
	private static final int MSG_LOADDATA_MATERIAL_SUCCESS = 2;
	private static final int MSG_LOADDATA_PRESENTSET_SUCCESS = 3;

	/**
	 * Values 0 to 2 serve at once as list positions, keys into the selection map and keys for the
	 * stored download times.
	 */
	private static final int TAG_DOWNLOAD_MATERIALSORT = 0;
	private static final int TAG_DOWNLOAD_MATERIAL = 1;
	private static final int TAG_DOWNLOAD_PRESENTSET = 2;
	private static final int TAG_DOWNLOAD_NONE = -1;

	/**
	 * Created on the UI thread in initHandler; worker threads post results to it so that list and
	 * progress updates happen on the UI thread.
	 */
	Handler downloadHandler; // 异步操作handler

	/**
	 * These request parameters are never changed in this class, so every fetch sends the same
	 * order type, room and checkout values.
	 */
	private int OrderType = 3;// 订单的类别
	private String StaffID;// 点菜用户id
	private String PresentStaffID;// 送菜用户id
	private int RoomID = 0;// 房间id
	private int OpenBarCheckOutID = 0;// 开台ID

	/**
	 * Every fetch asks for page 0 with a page size of 10000; no further pages are requested.
	 */
	private String Page = "0";// 页码 从0开始
	private String PageNumber = "10000";// 每页条数

	// 取物品的参数
	private int MaterialSortID = -1; // 物品类别id

	// 取例送方案的参数
	private int MaterialID = -1; // 泛型物品id
	/**
	 * MaterialSortID, MaterialID and OrderNumber stay at -1 and are passed as-is to the item and
	 * set-menu requests.
	 */
	private int OrderNumber = -1; // 所选泛型数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Staff IDs are copied once when the activity is created and reused for every request.
		StaffID = mAppContext.P_StaffID;
		PresentStaffID = mAppContext.P_PresentID;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void findViews() {
		super.findViews();
		// The layout must be set before the findViewById calls below, or they would not find the
		// list and button.
		setContentLayout(R.layout.activity_download);
		setNavgationTitle("更新离线菜单");
		setbtn_leftTittle("");
		setbtn_leftRes(R.drawable.nav_left_back);
		setBtnRightVisible(false);

		lvDownload = (ListView) findViewById(R.id.download_listview);
		btnStartDownload = (Button) findViewById(R.id.download_start);

		// Both run here, so the list rows and downloadHandler exist before the start button's
		// listener can be used.
		initListView();
		initHandler();

	}

	@Override
	protected void init() {
		super.init();
	}

	private void initListView() {

		// Rows are added in TAG order (categories, items, set menus) so that positions 0, 1 and 2
		// line up with the constants.
		Map<String, String> aMap = new HashMap<String, String>();
		aMap.put("DownloadSN", "1");
		aMap.put("DownloadName", "商品类别信息");
		aMap.put("DownloadTime", mAppUserData.getDownloadTime(TAG_DOWNLOAD_MATERIALSORT));
		lstDownload.add(aMap);

		Map<String, String> bMap = new HashMap<String, String>();
		bMap.put("DownloadSN", "2");
		bMap.put("DownloadName", "商品信息");
		bMap.put("DownloadTime", mAppUserData.getDownloadTime(TAG_DOWNLOAD_MATERIAL));
		lstDownload.add(bMap);

		Map<String, String> cMap = new HashMap<String, String>();
		cMap.put("DownloadSN", "3");
		cMap.put("DownloadName", "套餐信息");
		cMap.put("DownloadTime", mAppUserData.getDownloadTime(TAG_DOWNLOAD_PRESENTSET));
		lstDownload.add(cMap);

		adapter = new DownloadAdapter(this, lstDownload, R.layout.listitem_download);
		// All three sets start checked, so a plain click on start refreshes everything.
		adapter.selectAll(); // 设置所有条目被选中
		lvDownload.setAdapter(adapter);

		// Rows do not take focus, so a tap reaches the item click listener, which toggles the
		// check box itself.
		lvDownload.setItemsCanFocus(false);
		lvDownload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lvDownload.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's check box is flipped by hand and the new state is written under the
				// row position in the adapter's static map, which the start button later reads.
				DownloadAdapter.ViewHolder vHollder = (DownloadAdapter.ViewHolder) view.getTag();
				vHollder.cbSelected.toggle();
				DownloadAdapter.mapIsSelected.put(position, vHollder.cbSelected.isChecked());
			}
		});

	}

	@Override
	protected void setListeners() {
		super.setListeners();

		getbtn_left().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnStartDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// State from any earlier run is cleared, so a click with nothing checked sends -1
				// to downLoadData.
				currentDownloadIndex = -1;// 设置初始索引
				isExistsDownload = false;

				isDownloadMaterialSort = DownloadAdapter.mapIsSelected.get(TAG_DOWNLOAD_MATERIALSORT);
				isDownloadMaterial = DownloadAdapter.mapIsSelected.get(TAG_DOWNLOAD_MATERIAL);
				isDownloadPresentSet = DownloadAdapter.mapIsSelected.get(TAG_DOWNLOAD_PRESENTSET);

				// Only the first checked set is started here; the rest follow from the handler.
				// Example: only items and set menus checked gives index 1, and items load first.
				if (isDownloadMaterialSort) {
					currentDownloadIndex = TAG_DOWNLOAD_MATERIALSORT;
					isExistsDownload = true;
				} else if (isDownloadMaterial) {
					currentDownloadIndex = TAG_DOWNLOAD_MATERIAL;
					isExistsDownload = true;
				} else if (isDownloadPresentSet) {
					currentDownloadIndex = TAG_DOWNLOAD_PRESENTSET;
					isExistsDownload = true;
				}

				// With index -1 this only stops the progress bar, and no toast appears because
				// isExistsDownload stays false.
				downLoadData(currentDownloadIndex);// 开始下载离线数据

			}
		});
	}

	/**
	 * 加载物品类别信息
	 */
	private void loadMaterialSortInfo() {
		// Network and database work run on a pool thread; the message is taken from
		// downloadHandler so it can be posted back to the UI thread.
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = downloadHandler.obtainMessage();
				try {
					Results<MaterialSort> resultsMaterialSort = mAppContext.getMaterialSort(OrderType,
							StaffID, PresentStaffID, RoomID, OpenBarCheckOutID, Page, PageNumber);

					// An error code of 0 is treated as failure: the error text goes to the handler
					// and the local tables are left as they were.
					if (resultsMaterialSort.getErrCode() == 0) {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = resultsMaterialSort.getErrMsg();
						downloadHandler.sendMessage(msg);
						return;
					}

					MaterialSortDao materialSortDao = new MaterialSortDao(mAppContext);

					// Old rows are deleted before the new list is added; failure of either step is
					// only logged, and the run still reports success.
					if (materialSortDao.deleteAllMaterialSort(AppConstants.TYPE_DB_LOCAL)) {
						EvLog.i("清空物品类别成功");
					} else {
						EvLog.i("清空物品类别失败");
					}

					List<MaterialSort> lstMaterialSorts = resultsMaterialSort.getData();
					if (materialSortDao.addListMaterialSort(lstMaterialSorts, AppConstants.TYPE_DB_LOCAL)) {
						EvLog.i("添加物品类别列表成功,总数为:" + lstMaterialSorts.size());
					} else {
						EvLog.i("添加物品类别列表失败");
					}

					// Closed before the tastes are written, since TasteDao is a separate object.
					materialSortDao.close();

					// 口味要从物品类别中取获取得到
					List<Taste> lstTastes = new ArrayList<Taste>();
					// Tastes come only from each category's request list, so categories with empty
					// lists add none.
					for (int i = 0; i < lstMaterialSorts.size(); i++) {
						lstTastes.addAll(lstMaterialSorts.get(i).getMaterialRequest());
					}

					TasteDao tasteDao = new TasteDao(mAppContext);

					if (tasteDao.deleteAllTaste(AppConstants.TYPE_DB_LOCAL)) {
						EvLog.i("清空口味成功");
					} else {
						EvLog.i("清空口味失败");
					}

					if (tasteDao.addListTaste(lstTastes, AppConstants.TYPE_DB_LOCAL)) {
						EvLog.i("添加口味列表成功,总数为:" + lstTastes.size());
					} else {
						EvLog.i("添加口味列表失败");
					}

					tasteDao.close();

					// The success message carries getExtraResult2 as a string, which the handler
					// stores and shows as the download time.
					msg.what = MSG_LOADDATA_MATERIALSORT_SUCCESS;
					msg.obj = (String) resultsMaterialSort.getExtraResult2();
					downloadHandler.sendMessage(msg);
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					downloadHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 加载物品信息
	 */
	private void loadMaterialInfo() {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = downloadHandler.obtainMessage();
				try {
					Results<Material> resultsMaterial = mAppContext.getMaterial(OrderType, StaffID,
							PresentStaffID, RoomID, OpenBarCheckOutID, MaterialSortID, Page, PageNumber);

					if (resultsMaterial.getErrCode() == 0) {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = resultsMaterial.getErrMsg();
						downloadHandler.sendMessage(msg);
						return;
					}

					// 清空物品
					MaterialDao materialDao = new MaterialDao(mAppContext);
					// Items are replaced as a whole, the same way categories are.
					if (materialDao.deleteAllMaterial(AppConstants.TYPE_DB_LOCAL)) {
						EvLog.i("清空物品成功");
					} else {
						EvLog.i("清空物品失败");
					}

					List<Material> lstMaterials = resultsMaterial.getData();

					// 物品添加
					if (materialDao.addListMaterial(lstMaterials, AppConstants.TYPE_DB_LOCAL)) {
						EvLog.i("添加物品列表成功,总数为:" + lstMaterials.size());
					} else {
						EvLog.i("添加物品列表失败");
					}

					// 添加物品所属类别
					materialDao.beginTransaction();
					// Clearing and refilling item-category links share one transaction; on an
					// exception commit is skipped, and endTransaction in finally closes the
					// transaction either way.
					try {
						if (materialDao.deleteAllMaterialCategory(AppConstants.TYPE_DB_LOCAL)) {
							EvLog.i("清空物品所属类别成功");
						} else {
							EvLog.i("清空物品所属类别失败");
						}

						// One link row per item and category ID. Example: item 7 with category IDs
						// "1" and "4" adds rows (7,"1") and (7,"4").
						for (int i = 0; i < lstMaterials.size(); i++) {
							Material aMaterial = lstMaterials.get(i);
							for (String sortID : aMaterial.getMaterialSort()) {
								materialDao.addMaterialCategory(aMaterial.getMaterialID() + "", sortID, AppConstants.TYPE_DB_LOCAL);
							}
						}
						materialDao.commit();
						EvLog.i("添加物品所属类别成功");
					} catch (Exception e) {
						EvLog.e(TAG, "添加物品所属类别异常！操作失败，进行回滚");
					} finally {
						materialDao.endTransaction();
					}

					// 添加物品照片
					materialDao.beginTransaction();
					// Photos use a second, separate transaction, so a failure here does not undo
					// the category links already committed.
					try {
						if (materialDao.deleteAllMaterialPhoto(AppConstants.TYPE_DB_LOCAL)) {
							EvLog.i("清空物品图片成功");
						} else {
							EvLog.i("清空物品图片失败");
						}
						for (int i = 0; i < lstMaterials.size(); i++) {
							Material aMaterial = lstMaterials.get(i);
							for (Photo aPhoto : aMaterial.getPhotos()) {
								// 物品照片
								materialDao.addMaterialPhoto(aPhoto, AppConstants.TYPE_DB_LOCAL);
							}
						}
						materialDao.commit();
						EvLog.i("更新物品图片成功");
					} catch (Exception e) {
						EvLog.e(TAG, "更新物品图片异常！操作失败，进行回滚");
					} finally {
						materialDao.endTransaction();
					}

					// Closed only after both transactions have ended.
					materialDao.close();

					// 价格要从物品中取获取得到
					List<Price> lstPrices = new ArrayList<Price>();
					// Prices are flattened from every item's price list and replace the whole
					// price table.
					for (int i = 0; i < lstMaterials.size(); i++) {
						lstPrices.addAll(lstMaterials.get(i).getPriceList());
					}
					PriceDao priceDao = new PriceDao(mAppContext);

					if (priceDao.deleteAllPrice(AppConstants.TYPE_DB_LOCAL)) {
						EvLog.i("清空价格成功");
					} else {
						EvLog.i("清空价格失败");
					}

					if (priceDao.addListPrice(lstPrices, AppConstants.TYPE_DB_LOCAL)) {
						EvLog.i("添加价格列表成功,总数为:" + lstPrices.size());
					} else {
						EvLog.i("添加价格列表失败");
					}

					priceDao.close();

					msg.what = MSG_LOADDATA_MATERIAL_SUCCESS;
					msg.obj = (String) resultsMaterial.getExtraResult2();
					downloadHandler.sendMessage(msg);
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					downloadHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 加载套餐信息
	 */
	private void loadPresentSetInfo() {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = downloadHandler.obtainMessage();
				try {
					Results<PresentSet> resultsPresentSet = mAppContext.getPresentSet(OrderType,
							StaffID, PresentStaffID, RoomID, OpenBarCheckOutID, MaterialID, OrderNumber,
							Page, PageNumber);

					// The same zero-error-code rule as in the other loaders applies.
					if (resultsPresentSet.getErrCode() == 0) {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = resultsPresentSet.getErrMsg();
						downloadHandler.sendMessage(msg);
						return;
					}

					// 清空例送方案
					PresentSetDao presentSetDao = new PresentSetDao(mAppContext);
					if (presentSetDao.deleteAllPresentSet(AppConstants.TYPE_DB_LOCAL)) {
						EvLog.i("清空例送方案成功");
					} else {
						EvLog.i("清空例送方案失败");
					}

					// 取出新的例送方案添加
					List<PresentSet> lstPresentSets = resultsPresentSet.getData();
					// Set menus are written first; groups and details are then drawn from the same
					// fetched list, not read back from the database.
					if (presentSetDao.addListPresentSet(lstPresentSets, AppConstants.TYPE_DB_LOCAL)) {
						EvLog.i("添加例送方案列表成功,总数为:" + lstPresentSets.size());
					} else {
						EvLog.i("添加例送方案列表失败");
					}
					presentSetDao.close();

					// 从例送方案中取出例送分组
					List<Group> lstGroups = new ArrayList<Group>();
					// Groups from all set menus are merged into one list and replace the whole
					// group table.
					for (int i = 0; i < lstPresentSets.size(); i++) {
						lstGroups.addAll(lstPresentSets.get(i).getGroupList());
					}

					GroupDao groupDao = new GroupDao(mAppContext);

					if (groupDao.deleteAllGroup(AppConstants.TYPE_DB_LOCAL)) {
						EvLog.i("清空例送分组成功");
					} else {
						EvLog.i("清空例送分组失败");
					}

					if (groupDao.addListGroup(lstGroups, AppConstants.TYPE_DB_LOCAL)) {
						EvLog.i("添加例送分组列表成功,总数为:" + lstGroups.size());
					} else {
						EvLog.i("添加例送分组列表失败");
					}

					groupDao.close();

					// 例送分组明细
					List<WineDetail> lstWineDetails = new ArrayList<WineDetail>();
					// Details are gathered across all set menus the same way and replace their
					// whole table.
					for (int i = 0; i < lstPresentSets.size(); i++) {
						lstWineDetails.addAll(lstPresentSets.get(i).getWineDetailList());
					}

					WineDetailDao wineDetailDao = new WineDetailDao(mAppContext);

					if (wineDetailDao.deleteAllWineDetail(AppConstants.TYPE_DB_LOCAL)) {
						EvLog.i("清空例送分组明细成功");
					} else {
						EvLog.i("清空例送分组明细失败");
					}

					if (wineDetailDao.addListWineDetail(lstWineDetails, AppConstants.TYPE_DB_LOCAL)) {
						EvLog.i("添加例送分组明细列表成功,总数为:" + lstWineDetails.size());
					} else {
						EvLog.i("添加例送分组明细列表失败");
					}

					wineDetailDao.close();

					// Success ends this loader; the handler shows the final toast, since set menus
					// are always the last set.
					msg.what = MSG_LOADDATA_PRESENTSET_SUCCESS;
					msg.obj = (String) resultsPresentSet.getExtraResult2();
					downloadHandler.sendMessage(msg);
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					downloadHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 下载离线数据
	 * 
	 * @param downloadIndex
	 */
	private void downLoadData(int downloadIndex) {

		// In test mode nothing is fetched and the chain stops at whatever step calls this, leaving
		// earlier sets as already saved.
		if (mAppContext.isTestModel()) {
			ToastUtils.showShort(this, "测试用户无法下载离线数据!");
		} else {

			// Each case opens a modal progress bar before starting the worker, which later closes
			// it through the handler.
			if (downloadIndex == TAG_DOWNLOAD_MATERIALSORT) {

				startModalProgressbar("正在下载类别信息···");
				loadMaterialSortInfo();

			} else if (downloadIndex == TAG_DOWNLOAD_MATERIAL) {

				startModalProgressbar("正在下载物品信息···");
				loadMaterialInfo();

			} else if (downloadIndex == TAG_DOWNLOAD_PRESENTSET) {

				startModalProgressbar("正在下载套餐信息···");
				loadPresentSetInfo();

			} else {
				// Reached with -1 when no set is left, whether from the click or from the handler.
				stopModalProgressbar();
				if (isExistsDownload) {
					ToastUtils.showShort(this, "下载成功！");
				}
			}
		}

	}

	private void initHandler() {
		// The no-argument Handler binds to the looper of the thread that creates it, which is the
		// UI thread here.
		downloadHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {

				// 更新物品类别
				if (msg.what == MSG_LOADDATA_MATERIALSORT_SUCCESS) {

					// The time is saved for later visits and written into the row, so the list
					// shows it at once.
					mAppUserData.setDownloadTime(TAG_DOWNLOAD_MATERIALSORT, (String) (msg.obj));// 记录下载时间
					lstDownload.get(TAG_DOWNLOAD_MATERIALSORT).put("DownloadTime", (String) (msg.obj));
					adapter.notifyDataSetChanged();

					// The next checked set after categories is chosen from the click-time flags;
					// if there is none, -1 ends the chain.
					if (isDownloadMaterial) {
						currentDownloadIndex = TAG_DOWNLOAD_MATERIAL;
					} else if (isDownloadPresentSet) {
						currentDownloadIndex = TAG_DOWNLOAD_PRESENTSET;
					} else {
						currentDownloadIndex = TAG_DOWNLOAD_NONE;
					}

					// With a next set the progress bar is started again with new text; with -1 it
					// is stopped.
					downLoadData(currentDownloadIndex);
				}
				// 更新物品
				else if (msg.what == MSG_LOADDATA_MATERIAL_SUCCESS) {

					mAppUserData.setDownloadTime(TAG_DOWNLOAD_MATERIAL, (String) (msg.obj));// 记录下载时间
					lstDownload.get(TAG_DOWNLOAD_MATERIAL).put("DownloadTime", (String) (msg.obj));
					adapter.notifyDataSetChanged();

					// Only set menus can follow items.
					if (isDownloadPresentSet) {
						currentDownloadIndex = TAG_DOWNLOAD_PRESENTSET;
					} else {
						currentDownloadIndex = TAG_DOWNLOAD_NONE;
					}

					downLoadData(currentDownloadIndex);
				}
				// 更新套餐
				else if (msg.what == MSG_LOADDATA_PRESENTSET_SUCCESS) {

					mAppUserData.setDownloadTime(TAG_DOWNLOAD_PRESENTSET, (String) (msg.obj));// 记录下载时间
					lstDownload.get(TAG_DOWNLOAD_PRESENTSET).put("DownloadTime", (String) (msg.obj));
					adapter.notifyDataSetChanged();

					// The toast is shown directly here, as set menus never pass -1 to
					// downLoadData.
					ToastUtils.showShort(DownLoadActivity.this, "下载成功！");
					stopModalProgressbar();
				}
				// 异常
				else if (msg.what == MSG_LOADDATA_EXCEPTION) {

					// An exception stops the chain; sets later in the order are not fetched, and
					// earlier ones stay saved.
					stopModalProgressbar();
					AppException e = (AppException) msg.obj;
					e.makeToast(DownLoadActivity.this);

				}
				// 获取失败
				else if (msg.what == MSG_LOADDATA_FAIL) {
					// A failed fetch also stops the chain and shows the error text sent by the
					// worker.
					stopModalProgressbar();
					ToastUtils.showShort(DownLoadActivity.this, (String) msg.obj);
				}

			}
		};
	}
}
