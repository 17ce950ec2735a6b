/*
 * Shows the signed-in staff member's name and code, a pull-to-refresh list of room calls, and
 * entries that open the room overview, personal information, menu download and settings. A pull
 * runs loadRoomCall on a pool thread, which asks AppContext for this staff member's calls and
 * posts one Message to mHandler; handleMessage then replaces the list and, when the count changed,
 * passes it to MainActivity through synRoomCall. Tapping a row's response button stores that
 * call's message ID and runs loadRoomResponse; on success the handler removes the matching call
 * and syncs the activity again.
 */
package com.cynonex.newktvorder.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.cynonex.EvFramework.util.EvLog;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.activity.MainActivity;
import com.cynonex.newktvorder.adapter.EvBaseAdapter;
import com.cynonex.newktvorder.bean.Results;
import com.cynonex.newktvorder.bean.RoomCall;
import com.cynonex.newktvorder.bean.User;
import com.cynonex.newktvorder.common.AppConstants;
import com.cynonex.newktvorder.common.AppContext;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.common.UIHelper;
import com.cynonex.newktvorder.db.dao.UserDao;
import com.external.maxwin.IXListViewRefreshListener;
import com.external.maxwin.XListView;

import java.util.ArrayList;

public class MenuFragment extends BaseFragment implements IXListViewRefreshListener {

    /**
     * Message codes shared by the two background loaders and handleMessage; each loader run sends
     * exactly one of them.
     */
    private static final int TAG_ROOMCALL_NOT_EXISTS = 0;//房间呼叫不存在
    private static final int TAG_ROOMCALL_EXISTS = 1;//房间呼叫正常
    private static final int TAG_EXCEPTION = 2;//异常
    private static final int TAG_ROOMRESPONSE_SUCCESS = 3; //响应房间成功
    private static final int TAG_ROOMRESPONSE_FAIL = 4; //响应房间失败

    // The fragment's ListView.
    private XListView lvRoomCall;
    private TextView tvUserName;
    private TextView tvStaffCode;
    private ArrayList<RoomCall> arrRoomCall = new ArrayList<>();
    private RoomCallAdapter adapterRoomCall;
    private View vAllRoom;
    private View vUserInfo;
    private View vDownload;
    private View vAbout;
    private UserDao userDao = null;
    /**
     * Database type passed to userDao.selectUser; onCreateView sets it from the test-model flag.
     */
    private int isRelease = AppConstants.TYPE_DB_TEST;
    private AppContext mAppContext = null;
    /**
     * Message ID of the call whose response is in flight; set in responseListener before
     * loadRoomResponse and cleared after a successful reply, so only one pending response is
     * tracked and a second tap overwrites it.
     */
    private String currentResponseMessageID;
    /**
     * Copied from AppContext in onCreateView and used for the user lookup and for both server
     * requests.
     */
    private String staffID;

    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * creates the fragment and handleMessage runs there, which is how the pool threads hand
     * results back to the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply closes the modal progress, including pull-refresh replies that never
            // opened it; stopModalProgressbar does nothing when no dialog is held.
            MenuFragment.this.stopModalProgressbar();
            switch (msg.what) {
                case TAG_ROOMCALL_EXISTS: //刷新的时候有加载到数据

                    ArrayList<RoomCall> arrTemp = (ArrayList<RoomCall>) msg.obj;
                    Boolean isNeedRefresh = false;
                    // The activity is told only when the count changes: 3 old calls and 4 new ones
                    // trigger synRoomCall, while 3 and 3 update this list alone even if the
                    // entries differ.
                    if (arrTemp.size() != arrRoomCall.size()) {
                        isNeedRefresh = true;
                    }

                    // Clearing and refilling keeps the same list object that was handed to the
                    // adapter.
                    arrRoomCall.clear();
                    arrRoomCall.addAll(arrTemp);
                    adapterRoomCall.notifyDataSetChanged();
                    if (isNeedRefresh) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.synRoomCall(arrTemp);

                    }
                    break;
                // Nothing is updated and the current rows stay; the code after the switch still
                // ends the pull-refresh animation.
                case TAG_ROOMCALL_NOT_EXISTS: //刷新不再获取数据(网络错误等)

                    break;
                case TAG_EXCEPTION: //异常

                    ((AppException) msg.obj).makeToast(getActivity());
                    break;
                case TAG_ROOMRESPONSE_SUCCESS: //响应房间成功

                    // Finds the answered call by its stored message ID, compared ignoring case,
                    // rather than by row position, so a refresh that reordered the rows while the
                    // request was pending still removes the right call; the loop stops at the
                    // first match, so the index shift after remove does not matter.
                    for (int i = 0; i < arrRoomCall.size(); i++) {
                        if (arrRoomCall.get(i).getMessageID().equalsIgnoreCase(currentResponseMessageID)) {
                            arrRoomCall.remove(i);
                            adapterRoomCall.notifyDataSetChanged();
                            MainActivity mainActivity = (MainActivity) getActivity();
                            mainActivity.synRoomCall(arrRoomCall);
                            break;
                        }
                    }
                    currentResponseMessageID = "";
                    // Shows the server's message text; on failure the stored message ID is left as
                    // it is.
                    ToastUtils.showShort(getActivity(), (String) msg.obj );


                    break;
                case TAG_ROOMRESPONSE_FAIL: //响应房间失败

                    ToastUtils.showShort(getActivity(), (String) msg.obj );

                    break;
            }
            // Runs after every message type so the pull-to-refresh header resets whichever request
            // replied.
            lvRoomCall.stopRefresh("刚刚");
            super.handleMessage(msg);
        }
    };

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the fragment (e.g. upon
     * screen orientation changes).
     */
    public MenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, null);

        mAppContext = (AppContext) getActivity().getApplication();
        staffID = mAppContext.P_StaffID;
        // Outside test model the user lookup reads the local database type, otherwise the test
        // one.
        if (!mAppContext.isTestModel()) {
            isRelease = AppConstants.TYPE_DB_LOCAL;
        } else {
            isRelease = AppConstants.TYPE_DB_TEST;
        }

        // The DAO is made once per fragment instance and closed in onDestroy, so a recreated view
        // reuses it.
        if (userDao == null) {
            userDao = new UserDao(getActivity());
        }

        lvRoomCall = (XListView) view.findViewById(R.id.left_lv_notice);
        // Registers this fragment as the pull listener, so a pull calls onRefresh and then
        // loadRoomCall.
        lvRoomCall.setPullRefreshEnable(this);
        lvRoomCall.setRefreshTime("刚刚");
        adapterRoomCall = new RoomCallAdapter(getActivity(), arrRoomCall);
        lvRoomCall.setAdapter(adapterRoomCall);

        lvRoomCall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // position 0 is the list header
                if (position != 0) {
                    EvLog.i("arg2:" + position);
                    // Rows are shifted by one for the header, so list position p maps to index
                    // p-1; with 2 calls, position 2 removes index 1, and positions past the last
                    // call are ignored. The call is dropped from this list only, with no server
                    // request and no sync to MainActivity.
                    if (position <= arrRoomCall.size()) {
                        arrRoomCall.remove(position - 1);
                        adapterRoomCall.notifyDataSetChanged();
                    }
                }
            }
        });
        vUserInfo = view.findViewById(R.id.roommenu_userinfo);
        vUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showPersonalInformation(getActivity());
            }
        });
        tvUserName = (TextView) view.findViewById(R.id.left_tv_username);
        tvStaffCode = (TextView) view.findViewById(R.id.left_tv_staffcode);

        // Name and code stay empty when no user matches the staff ID.
        User user = userDao.selectUser(staffID, isRelease);
        if (user != null) {
            tvUserName.setText(user.getStaffName());
            tvStaffCode.setText(user.getStaffCode());
        }
        vAllRoom = view.findViewById(R.id.roommenu_allroom);
        vAllRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showContent();
            }
        });
        vDownload = view.findViewById(R.id.roommenu_download);
        vDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In local-order mode the download screen is not opened and a toast is shown
                // instead.
                if (mAppContext.isLocalOrder()) {
                    ToastUtils.showShort(getActivity(), "离线菜单不支持下载菜单!");
                } else {
                    UIHelper.showDownLoad(getActivity());
                }
            }
        });
        vAbout = view.findViewById(R.id.roommenu_about);
        vAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSetting(getActivity());
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Closed with the fragment rather than its view, matching the create-once rule in
        // onCreateView.
        if (userDao != null) {
            userDao.close();
            userDao = null;
        }
    }

    public interface Callbacks {
        void onItemSelected(String id);
    }

    @Override
    public void onRefresh() {
        loadRoomCall();
    }

    private void loadRoomCall() {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Taking the message from mHandler makes mHandler its target; any exception is
                // wrapped by AppException.run unless it already is an AppException, so
                // handleMessage can always cast it and show its toast.
                Message msg = mHandler.obtainMessage();
                try {
                    AppContext mAppContext = (AppContext) getActivity().getApplication();
                    Results<RoomCall> results = mAppContext.getMessage(staffID);

                    // An error code of 1 is the success case; any other code is sent as no data
                    // and leaves the current rows unchanged.
                    if (results.getErrCode() == 1) {
                        ArrayList<RoomCall> arrMessages = (ArrayList<RoomCall>) results.getData();
                        msg.obj = arrMessages;
                        msg.what = TAG_ROOMCALL_EXISTS;
                    } else {
                        msg.what = TAG_ROOMCALL_NOT_EXISTS;
                    }
                } catch (Exception e) {
                    msg.what = TAG_EXCEPTION;
                    msg.obj = e instanceof AppException ? e : AppException.run(e);
                }
                mHandler.sendMessage(msg);
            }
        });

    }

    /**
     * Same pattern as loadRoomCall; both outcomes carry the server's error message text, which
     * handleMessage shows as a toast.
     */
    private void loadRoomResponse(final String messageID) {

        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                try {
                    AppContext mAppContext = (AppContext) getActivity().getApplication();
                    Results<String> results = mAppContext.getRoomAnswer(staffID, messageID);

                    if (results.getErrCode() == 1) {
                        msg.obj = results.getErrMsg();
                        msg.what = TAG_ROOMRESPONSE_SUCCESS;
                    } else {
                        msg.obj = results.getErrMsg();
                        msg.what = TAG_ROOMRESPONSE_FAIL;
                    }
                } catch (Exception e) {
                    msg.what = TAG_EXCEPTION;
                    msg.obj = e instanceof AppException ? e : AppException.run(e);
                }
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Replaces the rows with a caller-supplied list without syncing back to MainActivity; it needs
     * adapterRoomCall, which exists only after onCreateView has run.
     */
    public void refreshRoomCall(ArrayList<RoomCall> roomCalls) {
        if (arrRoomCall != null) {
            arrRoomCall.clear();
            arrRoomCall.addAll(roomCalls);
            adapterRoomCall.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over arrRoomCall that inflates listitem_roomcall rows and fills each row's holder
     * with the call's room name and info.
     */
    private class RoomCallAdapter extends EvBaseAdapter {
        public RoomCallAdapter(Context context, ArrayList dataList) {
            super(context, dataList);
        }

        public class NoticeCellHolder extends EvCellHolder {
            TextView tvRoomName;
            TextView tvRoomStatu;
            Button btnDelete;
        }

        @Override
        protected EvCellHolder createCellHolder(View cellView) {
            NoticeCellHolder holder = new NoticeCellHolder();
            holder.tvRoomName = (TextView) cellView.findViewById(R.id.notice_tv_roomname);
            holder.tvRoomStatu = (TextView) cellView.findViewById(R.id.notice_tv_statu);
            holder.btnDelete = (Button) cellView.findViewById(R.id.notice_iv_response);
            return holder;
        }

        @Override
        protected View bindData(int position, View cellView, ViewGroup parent, EvCellHolder cellHolder) {
            RoomCall notice = (RoomCall) dataList.get(position);
            NoticeCellHolder hodel = (NoticeCellHolder) cellHolder;
            hodel.tvRoomName.setText(notice.getMessageRoomName());
            hodel.tvRoomStatu.setText(notice.getMessageInfo());
            // All rows share one listener; the tag carries the row's data position, with no header
            // offset, so responseListener can find the call.
            hodel.btnDelete.setOnClickListener(responseListener);
            hodel.btnDelete.setTag(position);

            return cellView;
        }

        @Override
        public View createCellView() {
            return mInflater.inflate(R.layout.listitem_roomcall, null);
        }

    }

    /**
     * Reads the data position from the button tag, records that call's message ID and starts the
     * request; the progress dialog opened here is closed when the reply reaches handleMessage.
     */
    private View.OnClickListener responseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startModalProgressbar("正在响应···");
            Integer position = (Integer) v.getTag();
            currentResponseMessageID = arrRoomCall.get(position).getMessageID();
            loadRoomResponse(currentResponseMessageID);
        }
    };
}
