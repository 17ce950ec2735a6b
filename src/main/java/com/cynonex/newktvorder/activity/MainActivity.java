/*
 * Hosts the main screen, with a left sliding menu holding a MenuFragment and a content area
 * holding a RoomFragment. On creation it starts and binds RoomCallService and registers two
 * broadcast receivers. Call-list broadcasts are forwarded to both fragments, while room updates go
 * to the room fragment alone. The binder reference taken on connection is used in onDestroy to
 * stop the service. App-context heartbeats stop on every pause and restart on resume unless local
 * ordering is on. The menu key opens the menu, and back either closes it or asks to exit.
 */
package com.cynonex.newktvorder.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.animation.Interpolator;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.bean.RoomCall;
import com.cynonex.newktvorder.common.AppConstants;
import com.cynonex.newktvorder.common.UIHelper;
import com.cynonex.newktvorder.fragment.MenuFragment;
import com.cynonex.newktvorder.fragment.RoomFragment;
import com.cynonex.newktvorder.service.RoomCallService;
import com.external.slidingmenu.SlidingMenu;

import java.util.ArrayList;

public class MainActivity extends BaseSlidingFragmentActivity {
    private MenuFragment mMenuFragment;

    private RoomFragment mRoomFragment;

    private SlidingMenu mSlidingMenu;

    private SlidingMenu.CanvasTransformer mTransformer;

    // 注册服务接收返回的RoomCall信息
    private final RoomCallReceiver callReceiver = new RoomCallReceiver();

    /**
     * Receives single Room objects broadcast under the room action and passes each one only to the
     * room fragment.
     */
    private final RoomUpdateReceiver roomReceiver = new RoomUpdateReceiver();

    // 服务
    private RoomCallService roomCallService;

    // 连接对象
    private ServiceConnection serviceconnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

            // 连接断开
            roomCallService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // 返回服务对象
            roomCallService = ((RoomCallService.MessageBinder) service).getService();
        }
    };

    /**
     * Reads the "RoomCall" extra as a list of RoomCall and passes that same list to each fragment
     * that exists; a fragment still null is skipped.
     */
    public class RoomCallReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            @SuppressWarnings("unchecked")
            ArrayList<RoomCall> arrRoomCalls = (ArrayList<RoomCall>) intent.getSerializableExtra("RoomCall");
            EvLog.e("加载呼叫消息成功!");
            // 通知相关fragment更新相关信息.
            if (mMenuFragment != null) {
                mMenuFragment.refreshRoomCall(arrRoomCalls);
            }
            if (mRoomFragment != null) {
                mRoomFragment.refreshRoomCall(arrRoomCalls);
            }

        }

    }

    private class RoomUpdateReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {

            Room aRoom = (Room) intent.getSerializableExtra("Room");
            // 通知相关fragment更新相关信息.

            if (mRoomFragment != null) {
                mRoomFragment.roomUpdateAction(aRoom);
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 员工号不能为空
        if (StringUtil.isEmpty(mAppContext.P_StaffID)) {
            ToastUtils.showShort(this, "用户已经过期，请重新登录");
            UIHelper.showLogin(this);
            finish();
        }
        // 开启服务.负责接收呼叫信息
        Intent it = new Intent(this, RoomCallService.class);
        startService(it);
        // Starting before binding keeps the service alive after the unbind in onDestroy; the
        // binding only supplies the instance reference set in onServiceConnected.
        bindService(it, serviceconnection, BIND_AUTO_CREATE);

        // 服务获得到信息发出广播，Activity接收广播及处理
        IntentFilter filter = new IntentFilter(AppConstants.BROADCAST_MSG_CALL_ACTION);
        // Each receiver registered here is unregistered in onDestroy, and the two calls must stay
        // paired because unregistering a receiver that was never registered throws.
        registerReceiver(callReceiver, filter);

        IntentFilter roomFilter = new IntentFilter(AppConstants.BROADCAST_MSG_ROOM_ACTION);
        registerReceiver(roomReceiver, roomFilter);

        initSlidingMenu();

        // On a fresh start a new MenuFragment goes into the menu frame; after recreation the
        // fragment manager has already restored it, so only the reference is looked up.
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            mMenuFragment = new MenuFragment();
            t.replace(R.id.menu_frame, mMenuFragment);
            t.commit();
        } else {
            mMenuFragment = (MenuFragment) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }
        initContentView();
    }

    @Override
    protected void onDestroy() {
        // The unbind comes first, so that stopSelf or stopService afterwards ends a service that
        // no longer has this client bound.
        unbindService(serviceconnection);
        unregisterReceiver(callReceiver);
        unregisterReceiver(roomReceiver);
        // stopSelf is reached only while the binding is alive. If the service has not connected
        // or has disconnected, the started service is stopped through its intent.
        if (roomCallService != null) {
            roomCallService.stopSelf();
        } else {
            stopService(new Intent(this, RoomCallService.class));
        }
        EvLog.i("MainActivity onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Heartbeats stop on every pause, but onResume restarts them only when the app is not in
        // local-order mode.
        mAppContext.stopHeart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mAppContext.isLocalOrder()) {
            mAppContext.startHeart();
        }
    }

    private void initSlidingMenu() {
        this.setBehindContentView(R.layout.frame_menu);
        mSlidingMenu = this.getSlidingMenu();
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setFadeDegree(0.35f);
        // 设置触摸屏幕的模式
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        mSlidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);
        mSlidingMenu.setShadowWidth(15);

        mTransformer = new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // Scales the menu canvas around its centre, from 0.75 when closed to 1.0 when
                // fully open; at percentOpen 0.5 the scale is 0.5 × 0.25 + 0.75 = 0.875.
                float scale = (float) (percentOpen * 0.25 + 0.75);
                canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
            }
        };

        // A scroll scale of zero keeps the menu view still while the content slides, so the menu's
        // motion comes only from the canvas scaling.
        mSlidingMenu.setBehindScrollScale(0.0f);
        mSlidingMenu.setBehindCanvasTransformer(mTransformer);
    }

    private void initContentView() {
        setContentView(R.layout.frame_content);
        // A RoomFragment is created only when none is held, but the replace into the content frame
        // runs on every call.
        if (mRoomFragment == null) {
            mRoomFragment = new RoomFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mRoomFragment).commit();

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu; the exit dialog appears only when the content is already
        // showing.
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent();
        } else {
            UIHelper.showExitDialog(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The menu key opens the menu with animation when it is hidden and is consumed either
            // way, so true is returned even if the menu was already open.
            case KeyEvent.KEYCODE_MENU: {
                if (!mSlidingMenu.isMenuShowing()) {
                    mSlidingMenu.showMenu(true);
                }
                break;
            }

            default: {
                return super.onKeyDown(keyCode, event);
            }
        }

        return true;
    }

    private static Interpolator interp = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // Cubic ease-out: for t = 0.5, t becomes -0.5 and the result is -0.125 + 1 = 0.875, so
            // the curve rises fast and then flattens toward 1.
            t -= 1.0f;
            return t * t * t + 1.0f;
        }
    };

    // 刷新网络标识
    public void refreshNetTag() {
        if (mRoomFragment != null) {
            mRoomFragment.refreshNetTag();
        }
    }

    // 同步Room的呼叫信息.
    public void synRoomCall(ArrayList<RoomCall> arrRoomCall) {
        // Unlike the call receiver, this path updates only the room fragment and leaves the menu
        // fragment as it was.
        if (mRoomFragment != null) {
            mRoomFragment.refreshRoomCall(arrRoomCall);
        }
    }

}
