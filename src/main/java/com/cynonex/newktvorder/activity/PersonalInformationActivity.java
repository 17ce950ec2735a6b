/*
 * Shows the logged-in staff member's profile as a list. A header holds the name, code, department
 * and post, and a footer holds buttons for the order list, password change and logout. On creation
 * it reads the user record from a local database on a pool thread. Unless the app is in
 * local-order mode, it also fetches personal information items for StaffID from mAppContext. Each
 * background task posts a Message with a what code to mHandler, which updates the views, the list
 * data, the progress bar and the fail view on the main thread. The loaders read StaffID and the
 * header views, which findViews sets, so that step has to run before any result is handled.
 */
package com.cynonex.newktvorder.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.adapter.PersonalInformationAdapter;
import com.cynonex.newktvorder.bean.PersonalInformation;
import com.cynonex.newktvorder.bean.Results;
import com.cynonex.newktvorder.bean.User;
import com.cynonex.newktvorder.common.AppConstants;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.common.UIHelper;
import com.cynonex.newktvorder.db.dao.UserDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人信息Activity
 * 人员信息, 可更改密码, 点歌单查询, 退出登录
 */
public class PersonalInformationActivity extends BaseNavigationActivity {

    private static final String TAG = PersonalInformationActivity.class.getSimpleName();
    /**
     * These what codes are the only values handleMessage switches on; any other code skips the
     * switch and only reaches the base handler.
     */
    private static final int MSG_USER_SUCCESS = 1;                // 读取用户成功
    private static final int MSG_USER_FAIL = -1;                  // 读取用户失败
    private static final int MSG_FAIL = 0;                          // 请求失败
    private static final int MSG_EXCEPTION = -2;                // 请求异常
    private static final int MSG_PERSONALINFORMATION_SUCCESS = 2;//    个人相关信息成功
    private static final int MSG_LOGINOUT_SUCCESS = 3;            // 退出登录成功
    /**
     * Copied from mAppContext.P_StaffID in findViews and sent with all three background requests:
     * logout, user lookup and personal information.
     */
    private String StaffID;                // 人员ID
    private ListView listView;

    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced, and only on the main thread.
     */
    private List<PersonalInformation> personalInformationData = new ArrayList<PersonalInformation>();
    private PersonalInformationAdapter personalInformationAdapter;
    /**
     * Passed as the type ID to getPersonalInformation; nothing in this class changes it.
     */
    private String selectTypeID = "-1";    // 当前查询类型ID(个人信息)

    private Button btnLoginOut;    // 登出
    private View btnChangePsw,        // 更改密码
            btnOrderList;        // 点歌单查询
    private TextView tvStaffName,            // 姓名
            tvStaffCode,                // 工号
            tvDepartment,            // 部门
            tvPostName;            // 岗位
    private ImageView ivHead;            // 头像

    /**
     * Created lazily on a pool thread in loadUserData, then closed and nulled in onPause so a
     * later load opens a fresh one.
     */
    private UserDao userDao = null;
    /**
     * Stays null until MSG_USER_SUCCESS arrives.
     */
    private User user = null;            // 用户数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In local-order mode the remote fetch is skipped, and no progress bar or fail view is
        // shown.
        if (!mAppContext.isLocalOrder()) {
            // The progress bar and fail view are cleared once the fetch ends with
            // MSG_PERSONALINFORMATION_SUCCESS, MSG_FAIL or MSG_EXCEPTION.
            startModalProgressbar("加载数据");
            showFailView();
            loadData();
        }
        // Runs in both modes, since the header data comes from the local database.
        loadUserData();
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
        // The null check covers a pause before any user load has created the dao, or a second
        // pause after it was closed.
        if (userDao != null) {
            userDao.close();
            userDao = null;
        }
    }

    @Override
    protected void findViews() {
        super.findViews();

        // Must come before the findViewById calls below, which look up views in this layout.
        setContentLayout(R.layout.activity_personinfo);
        setNavgationTitle("个人信息");
        setbtn_leftTittle("");
        setbtn_leftRes(R.drawable.nav_left_back);
        setBtnRightVisible(false);
        // Read here once, so every later request in this screen uses the ID held when the views
        // were set up.
        StaffID = mAppContext.P_StaffID;

        // 初始化控件
        listView = (ListView) findViewById(R.id.personalinformation_listview);
        View headerView = getLayoutInflater().inflate(R.layout.layout_person_header, null);
        //    头像
        ivHead = (ImageView) headerView.findViewById(R.id.personalinformation_iv_head);
        //    人员信息:姓名,工号,岗位,部门
        tvStaffName = (TextView) headerView.findViewById(R.id.personalinformation_tv_staffname);
        tvStaffCode = (TextView) headerView.findViewById(R.id.personalinformation_tv_staffcode);
        tvDepartment = (TextView) headerView.findViewById(R.id.personalinformation_tv_department);
        tvPostName = (TextView) headerView.findViewById(R.id.personalinformation_tv_postname);
        // Added before init calls setAdapter, so the header shows above the list items.
        listView.addHeaderView(headerView);

        View footerView = getLayoutInflater().inflate(R.layout.layout_person_footer, null);
        //    点歌单查询, 更改密码, 登出
        btnOrderList = footerView.findViewById(R.id.personalinformation_btn_orderlist);
        btnChangePsw = footerView.findViewById(R.id.personalinformation_btn_changepsw);
        btnLoginOut = (Button) footerView.findViewById(R.id.personalinformation_btn_loginout);
        listView.addFooterView(footerView);
    }

    @Override
    protected void init() {
        super.init();

        //初始化Adapter
        personalInformationAdapter = new PersonalInformationAdapter(this, personalInformationData, R.layout.listitem_personalinformation);

        listView.setAdapter(personalInformationAdapter);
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
        // 点歌单查询
        btnOrderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so the order-list query is blocked whenever local-order
                // mode is on, with a toast instead.
                if (mAppContext.isLocalOrder()) {
                    ToastUtils.showShort(PersonalInformationActivity.this, "离线菜单不支持查询今日点单!");
                } else {
                    //进入点歌单查询页面
                    UIHelper.showOrderList(PersonalInformationActivity.this);
                }

            }
        });
        // 更改密码
        btnChangePsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入更改密码页面
                UIHelper.showChangePsw(PersonalInformationActivity.this);
            }
        });
        // 退出登录
        btnLoginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出登录..
                UIHelper.showLogin(PersonalInformationActivity.this);
                // The stored login name is cleared right away; the server logout then runs in the
                // background and reports back through mHandler.
                mAppUserData.setLoginSuccessLoginName("");
                loginOut();
            }
        });
    }

    //退出登录
    private void loginOut() {
        // The network call runs off the main thread, and its outcome comes back only as a Message.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                try {
                    Map<String, Object> results = mAppContext.loginOut(StaffID);
                    Boolean isSuccess = (Boolean) results.get("Status");
                    // A true Status means success; otherwise the server's Msg entry becomes the
                    // toast text for MSG_FAIL.
                    if (isSuccess) {
                        msg.what = MSG_LOGINOUT_SUCCESS;
                    } else {
                        msg.what = MSG_FAIL;
                        msg.obj = results.get("Msg");
                    }
                } catch (AppException e) {
                    msg.what = MSG_EXCEPTION;
                    // The whole exception is passed so the handler can call makeToast on it.
                    msg.obj = e;
                }
                mHandler.sendMessage(msg);
            }
        });
    }

    //    读取当前登录用户的数据
    private void loadUserData() {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                try {
                    // Test mode reads from TYPE_DB_TEST, and normal mode reads from TYPE_DB_LOCAL.
                    int SignType = AppConstants.TYPE_DB_TEST;
                    if (!mAppContext.isTestModel()) {
                        SignType = AppConstants.TYPE_DB_LOCAL;
                    }
                    if (userDao == null) {
                        userDao = new UserDao(mAppContext);
                    }
                    // This local user shadows the field; the field is only set later, on the main
                    // thread, in handleMessage.
                    User user = userDao.selectUser(StaffID, SignType);
                    if (user != null) {
                        Log.i(TAG, "用户数据加载成功：" + user.toString());
                        msg.what = MSG_USER_SUCCESS;
                        msg.obj = user;
                    } else {
                        msg.what = MSG_USER_FAIL;
                        msg.obj = "用户信息加载失败!";
                    }
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    msg.what = MSG_EXCEPTION;
                    // AppException.run wraps any exception, which keeps the MSG_EXCEPTION branch's
                    // cast to AppException valid for this path too.
                    msg.obj = AppException.run(e);
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    //    读取个人相关信息(使用StaffID)
    private void loadData() {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                try {
                    Results<PersonalInformation> results = mAppContext.getPersonalInformation(
                            StaffID, selectTypeID);
                    // An error code of 1 means success; any other code shows getErrMsg as a toast
                    // through MSG_FAIL.
                    if (results.getErrCode() == 1) {
                        msg.what = MSG_PERSONALINFORMATION_SUCCESS;
                        msg.obj = results.getData();
                    } else {
                        msg.what = MSG_FAIL;
                        msg.obj = results.getErrMsg();
                    }
                } catch (AppException e) {
                    msg.what = MSG_EXCEPTION;
                    msg.obj = e;
                }
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Built without a Looper argument inside a field initializer, so it binds to the creating
     * thread's looper, and view updates here run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_USER_SUCCESS:
                    // Fills the header text views; the head image is not loaded here.
                    user = (User) msg.obj;
                    tvStaffName.setText(user.getStaffName());
                    tvStaffCode.setText(user.getStaffCode());
                    tvDepartment.setText(user.getDepartment());
                    tvPostName.setText(user.getPostName());
                    // TODO 加载头像

                    break;
                case MSG_PERSONALINFORMATION_SUCCESS:
                    // The received items are copied into the shared list and the adapter is told
                    // to redraw.
                    ArrayList<PersonalInformation> arrTempPersonalInformations = (ArrayList<PersonalInformation>) msg.obj;
                    personalInformationData.clear();
                    personalInformationData.addAll(arrTempPersonalInformations);
                    personalInformationAdapter.notifyDataSetChanged();
                    stopModalProgressbar();
                    hideFailView();
                    break;
                case MSG_LOGINOUT_SUCCESS:
                    stopModalProgressbar();
                    // After a successful logout, the test-mode and local-order flags are reset so
                    // the next login starts in normal mode.
                    UIHelper.showLogin(PersonalInformationActivity.this);
                    mAppUserData.setLoginSuccessLoginName("");
                    mAppContext.setTestModel(false);
                    mAppContext.setLocalOrder(false);
                    break;
                case MSG_USER_FAIL:
                    // The progress bar is not stopped here, because loadUserData never starts one.
                    ToastUtils.showShort(PersonalInformationActivity.this, (String) msg.obj);
                    break;
                case MSG_FAIL:
                    stopModalProgressbar();
                    hideFailView();
                    ToastUtils.showShort(PersonalInformationActivity.this, (String) msg.obj);
                    break;
                case MSG_EXCEPTION:
                    stopModalProgressbar();
                    hideFailView();
                    ((AppException) msg.obj).makeToast(PersonalInformationActivity.this);
                    break;
            }
            // Every message, handled or not, is passed on to the base Handler.
            super.handleMessage(msg);
        }
    };
}
