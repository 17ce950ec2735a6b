/*
 * Gathers the app's screen navigation and its confirmation dialogs into static helpers, so callers
 * don't build intents themselves. Most methods create an explicit Intent for one activity class
 * and start it from the given context. Some first pack their arguments into a Bundle under fixed
 * string keys, which the receiving activity must read back with the same key and type. Three
 * methods build AlertDialogs whose buttons act on shared application state: two can end the app
 * through AppManager.AppExit, and the network dialog flips AppContext's local-order flag and
 * starts or stops the heartbeat. The class itself holds no state.
 */
package com.cynonex.newktvorder.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.cynonex.EvFramework.util.io.FileUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.activity.AboutActivity;
import com.cynonex.newktvorder.activity.ChangeLoginPswActivity;
import com.cynonex.newktvorder.activity.ContactActivity;
import com.cynonex.newktvorder.activity.ConversationActivity;
import com.cynonex.newktvorder.activity.CreateGesturePasswordActivity;
import com.cynonex.newktvorder.activity.DownLoadActivity;
import com.cynonex.newktvorder.activity.GuideActivity;
import com.cynonex.newktvorder.activity.GuideGesturePasswordActivity;
import com.cynonex.newktvorder.activity.KMInfoActivity;
import com.cynonex.newktvorder.activity.LoginActivity;
import com.cynonex.newktvorder.activity.MICCardActivity;
import com.cynonex.newktvorder.activity.MainActivity;
import com.cynonex.newktvorder.activity.MaterialSearchActivity;
import com.cynonex.newktvorder.activity.MatterPhotoActivity;
import com.cynonex.newktvorder.activity.NetTestActivity;
import com.cynonex.newktvorder.activity.OrderMainActivity;
import com.cynonex.newktvorder.activity.OrderSearchActivity;
import com.cynonex.newktvorder.activity.PasswordManageActivity;
import com.cynonex.newktvorder.activity.PersonalInformationActivity;
import com.cynonex.newktvorder.activity.PresentSetActivity;
import com.cynonex.newktvorder.activity.QuickShopCarActivity;
import com.cynonex.newktvorder.activity.QuitOrderActivity;
import com.cynonex.newktvorder.activity.QuitOrderListActivity;
import com.cynonex.newktvorder.activity.QuitPresentSetActivity;
import com.cynonex.newktvorder.activity.RegisterActivity;
import com.cynonex.newktvorder.activity.RoomFilterActivity;
import com.cynonex.newktvorder.activity.SeeLogActivity;
import com.cynonex.newktvorder.activity.ServerSetActivity;
import com.cynonex.newktvorder.activity.SettingActivity;
import com.cynonex.newktvorder.activity.ShopCarActivity;
import com.cynonex.newktvorder.activity.TodayOrderListActivity;
import com.cynonex.newktvorder.activity.UnlockGesturePasswordActivity;
import com.cynonex.newktvorder.activity.WineGetActivity;
import com.cynonex.newktvorder.activity.WineGetHistoryActivity;
import com.cynonex.newktvorder.activity.WineGetListActivity;
import com.cynonex.newktvorder.activity.WineSaveInformationActivity;
import com.cynonex.newktvorder.activity.WineSaveListActivity;
import com.cynonex.newktvorder.bean.BaseInfo;
import com.cynonex.newktvorder.bean.Consign;
import com.cynonex.newktvorder.bean.DepositWinelist;
import com.cynonex.newktvorder.bean.KMInfo;
import com.cynonex.newktvorder.bean.Material;
import com.cynonex.newktvorder.bean.MaterialSort;
import com.cynonex.newktvorder.bean.Order;
import com.cynonex.newktvorder.bean.PresentSet;
import com.cynonex.newktvorder.bean.QuitOrder;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.bean.User;
import com.cynonex.newktvorder.utils.LogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 项目名称：com.cynonex.newktvorder.common
 * 类名称：UIHelper 
 * 类描述：界面跳转与对话框
 */
public class UIHelper {
	
	/**
	 * 错误报告发送 至email
	 * @param cont
	 * @param crashReport
	 */
	public static void sendAppCrashReport(final Context cont, final String crashReport) {
		// The dialog has two buttons and each ends with AppExit. They differ only in where the
		// crash report goes: out by mail, or into the local error log.
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.app_tittle);
		builder.setMessage(R.string.app_error_message);
		// The chooser is started before AppExit, so the send request has already been handed to
		// the system when the app's activities are closed.
		builder.setPositiveButton(R.string.submit_report,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("message/rfc822"); // 设置邮件格式
						i.putExtra(
								Intent.EXTRA_EMAIL,
								new String[] { "crash-report@mail.example" });
						i.putExtra(Intent.EXTRA_SUBJECT, "通娱移动点单客户端 - 错误报告");
						// The full report text travels as the mail body, so its length is bounded
						// only by what an Intent extra can carry.
						i.putExtra(Intent.EXTRA_TEXT, crashReport);
						// createChooser lets the user pick which installed app sends the report
						// instead of relying on a default handler.
						cont.startActivity(Intent.createChooser(i, "发送错误报告"));
						AppManager.getAppManager().AppExit(cont);
					}
				});
		// This button keeps the report only on the device, passing it to LogManager's error log
		// before exiting.
		builder.setNegativeButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						LogManager.writeErrorLog(crashReport);
						AppManager.getAppManager().AppExit(cont);
					}
				});
		builder.show();
	}
	
	/**
	 * curIsLocal is the current mode and the dialog offers the opposite one. For example,
	 * curIsLocal = true shows chg_net_online; confirming stores false as the local flag, and the
	 * check below then starts the heartbeat.
	 */
	public static void showChangeNetDialog(final Context context, final boolean curIsLocal){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_tittle);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(curIsLocal ? R.string.chg_net_online : R.string.chg_net_offline);
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// context is cast to Activity and its application to AppContext, so callers must
				// pass an Activity of this app; any other Context throws ClassCastException here.
				Activity curActivity = (Activity)context;
				AppContext appContext = (AppContext)curActivity.getApplication();
				appContext.setLocalOrder(!curIsLocal);
				AppManager appManager = AppManager.getAppManager();
				// Returning to MainActivity must come before the cast below, which relies on
				// MainActivity then being AppManager's current activity. refreshNetTag lets it
				// show the new mode.
				appManager.popToActivity(MainActivity.class);
				MainActivity mainActivity = (MainActivity)appManager.currentActivity();
				mainActivity.refreshNetTag();
				// The flag is read again after it was changed, so the heartbeat follows the new
				// mode: online starts it, local stops it.
				if(!appContext.isLocalOrder()){
					appContext.startHeart();
				} else {//局域网不需要心跳
					appContext.stopHeart();
				}
			}
		});
		builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Activity curActivity = (Activity)context;
				AppContext appContext = (AppContext)curActivity.getApplication();
				// Cancel keeps the current mode. The heartbeat is started again only when that
				// mode is online, and local mode gets none.
				if (!curIsLocal) {
					appContext.startHeart();
				}
			}
		});
		builder.show();
	}

	/**
	 * Launchers like this one take no arguments and add no intent flags, so the new screen joins
	 * the caller's task when context is an Activity.
	 */
	public static void showGuide(Context context){
		Intent intent = new Intent(context, GuideActivity.class);
		context.startActivity(intent);
	}

	public static void showLogin(Context context){
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	public static void showNetSet(Context context){
		Intent intent = new Intent(context, ServerSetActivity.class);
		context.startActivity(intent);
	}

	public static void showNetTest(Context context){
		Intent intent = new Intent(context, NetTestActivity.class);
		context.startActivity(intent);
	}

    public static void showRegister(Context context){
		Intent intent = new Intent(context, RegisterActivity.class);
		context.startActivity(intent);
	}

    public static void showRoomMain(Context context){
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}

    /**
     * Each list is cast to Serializable before being stored. The cast throws ClassCastException
     * unless the runtime list class is serializable, as ArrayList is. The keys here are upper
     * case, unlike the "Room" key used elsewhere, and Bundle keys must match exactly.
     */
    public static void showKMInfo(Context context,Room aRoom,List<KMInfo> kmInfos){
		Intent intent = new Intent(context, KMInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("KMINFO", (Serializable) kmInfos);
		bundle.putSerializable("ROOM",aRoom );
	    intent.putExtras(bundle);
		context.startActivity(intent);
	}
    public static void showDownLoad(Context context){
		Intent intent = new Intent(context, DownLoadActivity.class);
		context.startActivity(intent);
	}
    public static void showPersonalInformation(Context context){
		Intent intent = new Intent(context, PersonalInformationActivity.class);
		context.startActivity(intent);
	}
    public static void showSetting(Context context){
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
	}
    /**
     * QuickShopCarActivity and RoomFilterActivity both receive the full room list under the same
     * AllRooms key.
     */
    public static void showQuickShopCar(Context context,List<Room> allRooms){
    	Intent intent = new Intent(context, QuickShopCarActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("AllRooms", (Serializable) allRooms);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
    public static void showRoomSearch(Context context,List<Room> allRooms){
		Intent intent = new Intent(context, RoomFilterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("AllRooms", (Serializable) allRooms);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
    /**
     * OrderType is stored as an int and the room as a Serializable. Several other launchers reuse
     * these key names, so receiving screens can share the code that reads them.
     */
    public static void showOrderMain(Context context, int orderType, Room room){
    	Intent intent = new Intent(context, OrderMainActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putInt("OrderType", orderType);
    	bundle.putSerializable("Room", room);
    	intent.putExtras(bundle);
    	context.startActivity(intent);
    }
    public static void showOrderSearch(Context context,Room room){
    	Intent intent = new Intent(context, OrderSearchActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("Room", room);
    	intent.putExtras(bundle);
    	context.startActivity(intent);
    }
    public static void showMaterialSearch(Context context, int orderType, Room room, 
    		List<MaterialSort> lstAllMaterialSort, List<Material> lstAllMaterial){
    	Intent intent = new Intent(context, MaterialSearchActivity.class);
    	// The buffer file path is the memory root directory plus TmpPath/ and tmpMaterial.txt,
    	// joined by plain concatenation, so the root must already end with a separator. For a root
    	// of /r/ the result is /r/TmpPath/tmpMaterial.txt.
    	String tmpMaterialPath = FileUtils.getMemRootDirectory(context);
    	tmpMaterialPath += "TmpPath/";
    	
    	tmpMaterialPath += "tmpMaterial.txt";		
    	Bundle bundle = new Bundle();
    	bundle.putInt("OrderType", orderType);
    	bundle.putSerializable("Room", room);
    	// Only the path string goes into the bundle, so the receiving screen opens the file
    	// itself.
    	bundle.putString("MaterialPath", tmpMaterialPath); // 数据缓冲文件
    	// The sort list goes through the same Serializable cast as the other list arguments and
    	// fails the same way for a non-serializable list class.
    	bundle.putSerializable("lstAllMaterialSort", (Serializable)lstAllMaterialSort);
    	intent.putExtras(bundle);
    	context.startActivity(intent);
    }
    
    /**
     * The present-set screen gets the order type, the room, the main Order under MainOrder, and
     * the present-set list cast to Serializable.
     */
    public static void showPresentSet(Context context, int orderType, Room room, Order mainOrder, List<PresentSet> presentSets){
    	Intent intent = new Intent(context, PresentSetActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putInt("OrderType", orderType);
    	bundle.putSerializable("Room", room);
    	bundle.putSerializable("MainOrder", mainOrder);
    	bundle.putSerializable("PresentSets", (Serializable)presentSets);
    	intent.putExtras(bundle);
    	context.startActivity(intent);
    }

	public static void showMatterPhoto(Context context, ArrayList<String> photoList,String productName)
	{
		
		Intent intent = new Intent(context, MatterPhotoActivity.class);
    	Bundle bundle = new Bundle();
    	// ArrayList is already Serializable, so the photo list is stored without a cast. The
    	// product name goes under Name.
    	bundle.putSerializable("Photo", photoList);
    	bundle.putString("Name", productName);
    	intent.putExtras(bundle);
    	context.startActivity(intent);    		
	}
	

    public static void showShopCar(Context context, int orderType, Room room, List<MaterialSort> lstAllMaterialSort, List<Material> lstAllMaterial){
    	Intent intent = new Intent(context, ShopCarActivity.class);
    	// Builds the same buffer path as showMaterialSearch, so both screens are given one file
    	// location; changing the path in one method needs the same change in the other.
    	String tmpMaterialPath = FileUtils.getMemRootDirectory(context);
    	tmpMaterialPath += "TmpPath/";
    	
    	tmpMaterialPath += "tmpMaterial.txt";	
    	Bundle bundle = new Bundle();
    	bundle.putInt("OrderType", orderType);
    	bundle.putSerializable("Room", room);
    	bundle.putString("MaterialPath", tmpMaterialPath); // 数据缓冲文件
    	// Same key and cast as in showMaterialSearch, so the two screens can read the sort list
    	// the same way.
    	bundle.putSerializable("lstAllMaterialSort", (Serializable)lstAllMaterialSort);
    	intent.putExtras(bundle);
    	context.startActivity(intent);
    }

	public static void showChangePsw(Context context){
		Intent intent = new Intent(context, PasswordManageActivity.class);
		context.startActivity(intent);
	}

	public static void showChangeLoginPsw(Context context) {
		Intent intent = new Intent(context, ChangeLoginPswActivity.class);
		context.startActivity(intent);
	}

	public static void showOrderList(Context context) {
		Intent intent = new Intent(context, TodayOrderListActivity.class);
		context.startActivity(intent);		
	}
	
	public static void showWineSave(Context context, Room room){
		Intent intent = new Intent(context,WineSaveInformationActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Room", room);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Both lists are cast to Serializable, each under its own key, next to the room.
	 */
	public static void showWineSaveList(Context context, Room room, List<BaseInfo> baseinfos,
			List<DepositWinelist> depositWinelists) {
		Intent intent = new Intent(context,WineSaveListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Room", room);
		bundle.putSerializable("BaseInfos", (Serializable) baseinfos);
		bundle.putSerializable("DepositWinelists", (Serializable) depositWinelists);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Takes an Activity rather than a Context because a result is expected. startActivityForResult
	 * delivers MICCardActivity's result to this activity's onActivityResult with the same
	 * requestCode.
	 */
	public static void showMICCard(Activity activity, int requestCode){
		Intent intent = new Intent(activity, MICCardActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void showWineGet(Context context, Room room){
		Intent intent = new Intent(context,WineGetActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Room", room);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void showWineGetList(Context context, Room room, List<Consign> consigns){
		Intent intent = new Intent(context,WineGetListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Room", room);
		// The key here is lower-case consigns, so the receiving screen must use exactly that
		// spelling.
		bundle.putSerializable("consigns", (Serializable) consigns);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void showWineGetHistory(Context context, Room room){
		Intent intent = new Intent(context,WineGetHistoryActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Room", room);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void showQuitOrderList(Context context, Room room) {
		Intent intent = new Intent(context,QuitOrderListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Room", room);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * The order arrives as a Map rather than a bean and is cast to Serializable, which HashMap
	 * satisfies but not every Map implementation does.
	 */
	public static void showQuitOrder(Context context, Room room, Map<String, Object> order) {
		Intent intent = new Intent(context,QuitOrderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Room", room);
		bundle.putSerializable("Order", (Serializable) order);
		intent.putExtras(bundle);
		context.startActivity(intent);		
	}

	/**
	 * MainOrder here carries a QuitOrder, while showPresentSet uses the same key for an Order, so
	 * each reader must expect the type its own caller sends. quitNumber goes under Num as an int
	 * and the user ID under UserID as a String.
	 */
	public static void showQuitPresentSetOrder(Context context, Room room, String quitUserID, int quitNumber, QuitOrder order) {
		Intent intent = new Intent(context,QuitPresentSetActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Room", room);
		bundle.putString("UserID", quitUserID);
		bundle.putInt("Num", quitNumber);
		bundle.putSerializable("MainOrder", order);
		
		intent.putExtras(bundle);
		context.startActivity(intent);	
}

	public static void showConversation(Context context) {
		Intent intent = new Intent(context, ConversationActivity.class);
		context.startActivity(intent);
	}

	public static void showContact(Context context) {
		Intent intent = new Intent(context, ContactActivity.class);
		context.startActivity(intent);
	}

	public static void showSeeLog(Context context){
		Intent intent = new Intent(context, SeeLogActivity.class);
		context.startActivity(intent);
	}

	public static void showAbout(Context context){
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 显示解锁手势密码界面
	 * @param context 
	 */
	public static void showUnlockGesture(Context context, User aUser){
		Intent intent = new Intent(context, UnlockGesturePasswordActivity.class);
		Bundle bundle = new Bundle();
		// The user is passed under LastUser for the unlock screen to read.
		bundle.putSerializable("LastUser", aUser);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 显示引导手势密码界面
	 * @param context
	 */
	public static void showGuideGesture(Context context){
		Intent intent = new Intent(context, GuideGesturePasswordActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 显示创建手势密码界面
	 * @param context
	 */
	public static void showCreateGesture(Context context) {
		Intent intent = new Intent(context,CreateGesturePasswordActivity.class);
		context.startActivity(intent);
	}

    /**
     * Only the confirm button exits, through AppExit; cancel just dismisses the dialog, and the
     * current screen stays as it was.
     */
    public static void showExitDialog(final Context cont) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(cont);
    	builder.setTitle(R.string.app_tittle);
    	builder.setIcon(android.R.drawable.ic_dialog_info);
    	builder.setMessage(R.string.app_menu_surelogout);
    	builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				AppManager.getAppManager().AppExit(cont);
			}
		});
    	builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
    	builder.show();
    }
}
