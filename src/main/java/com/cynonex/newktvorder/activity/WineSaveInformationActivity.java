/*
 * Shows a room's deposit form and forwards what the staff member entered to the next screen.
 * findViews reads the Room from the intent, builds the list, and starts loadDepositInfoData, which
 * fetches on a pool thread and posts the result to mHandler on the main thread. On success the
 * handler refills baseInfoData, which the list's BaseInfoAdapter shows and which edits write back
 * into, and depositWinelistData, which is only carried along. The submit button checks required
 * fields and then passes the room and both lists on.
 */
package com.cynonex.newktvorder.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.BaseInfo;
import com.cynonex.newktvorder.bean.Deposit;
import com.cynonex.newktvorder.bean.DepositWinelist;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.common.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WineSaveInformationActivity extends  BaseNavigationActivity {

	private static final String TAG = WineSaveInformationActivity.class.getSimpleName();
	/**
	 * Message codes set by the worker in loadDepositInfoData and switched on in mHandler.
	 */
	private static final int MSG_EXCEPTION = -1;
	private static final int MSG_DEPOSITINFO_FAIL = 0;
	private static final int MSG_DEPOSITINFO_SUCCESS = 1;
	private ListView listView;
	private BaseInfoAdapter baseInfoAdapter;
	/**
	 * The same list instance is handed to the adapter, so refilling it here and notifying the
	 * adapter updates the rows.
	 */
	private List<BaseInfo> baseInfoData = new ArrayList<BaseInfo>();
	/**
	 * Not shown in this screen; it is only forwarded on submit.
	 */
	private List<DepositWinelist> depositWinelistData = new ArrayList<DepositWinelist>();
	private Button btnSubmit;
	private Room Room;
	private String StaffID;
	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity and
	 * handleMessage runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String txt = null;
			switch (msg.what) {
			case MSG_EXCEPTION:
				stopModalProgressbar();
				((AppException) msg.obj).makeToast(WineSaveInformationActivity.this);
				break;
			case MSG_DEPOSITINFO_FAIL:
				stopModalProgressbar();
				txt = (String) msg.obj;		
				ToastUtils.showShort(WineSaveInformationActivity.this, txt);
				break;
			case MSG_DEPOSITINFO_SUCCESS:
				Deposit depositInfo = (Deposit)msg.obj;
				// Clearing before addAll keeps a repeated load from duplicating rows.
				baseInfoData.clear();
				baseInfoData.addAll(depositInfo.getBaseInfo());
				baseInfoAdapter.notifyDataSetChanged();
				depositWinelistData.clear();
				depositWinelistData.addAll(depositInfo.getWinelist());
				hideFailView();
				break;
			}
			// Runs after every case, including unknown codes, so the progress bar always stops
			// once a message arrives.
			stopModalProgressbar();
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		setContentLayout(R.layout.activity_winesaveinformation);

		// The starting intent must carry a serializable Room under "Room". The title and the load
		// both read from it.
		Bundle bundle = getIntent().getExtras();

		Room = (Room) bundle.getSerializable("Room");
		StaffID = mAppContext.P_StaffID;
		setNavgationTitle(Room.getRoomName() + "·寄存");
		setbtn_leftTittle("");// 取消返回后的文字。
		setbtn_leftRes(R.drawable.nav_left_back);
		setBtnRightVisible(false);

		listView = (ListView) findViewById(R.id.depositinformation_listview);
		btnSubmit = (Button) findViewById(R.id.depositinformation_btn_submit);
		// The adapter must exist before the load starts, because the success message calls
		// notifyDataSetChanged on it.
		initListView();

		startModalProgressbar("加载数据");
		// The fail view stays up unless a success message hides it. A failure or an exception
		// leaves it shown.
		showFailView();
		loadDepositInfoData(StaffID,Room.getRoomID(),Room.getOpenBarCheckOutID());
	}

	@Override
	protected void init() {
		super.init();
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
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaseInfo info;
				// Stops at the first field whose editEmpty is "0" and whose value is empty. For
				// example, a field with editEmpty "0" and value "" shows "<title>不允许为空!" and the
				// screen does not navigate.
				for(int i=0;i<baseInfoData.size();i++){					
					info = baseInfoData.get(i);
					// 0表示不为空，1表示可以为空。
					if(info.getEditEmpty().equalsIgnoreCase("0") && StringUtil.isEmpty(info.getEditValue())){
						ToastUtils.showShort(WineSaveInformationActivity.this, info.getEditTitle()+"不允许为空!");
						return;
					}
				}		
	
				// Values typed into the list are already in baseInfoData through the row watchers.
				UIHelper.showWineSaveList(WineSaveInformationActivity.this, Room, baseInfoData,depositWinelistData);
			}
		});
	}

	/**
	 * 加载数据
	 * 
	 * @param StaffID
	 * @param RoomID
	 * @param OpenBarCheckOutID
	 */
	private void loadDepositInfoData(final String StaffID,final int RoomID, final int OpenBarCheckOutID) {
		// The network call runs off the main thread, and its outcome comes back only as a message.
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				// The message is taken from mHandler's pool, so sendMessage delivers it to that
				// handler.
				Message msg = mHandler.obtainMessage();
				try {
					Map<String, Object> results = mAppContext.getWineSaveInfo(StaffID,
							RoomID, OpenBarCheckOutID);
					// "Status" is unboxed to decide the case. "Data" is cast to Deposit and "Msg"
					// to String in the handler.
					Boolean isSuccess = (Boolean) results.get("Status");
					if (isSuccess) {
						msg.what = MSG_DEPOSITINFO_SUCCESS;
						msg.obj = results.get("Data");
					} else {
						msg.what = MSG_DEPOSITINFO_FAIL;
						msg.obj = results.get("Msg");
					}
					mHandler.sendMessage(msg);
				} catch (AppException e) {
					msg.what = MSG_EXCEPTION;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		});
	}
	protected void initListView() {
		baseInfoAdapter = new BaseInfoAdapter(this, baseInfoData,
				R.layout.listitem_winesave_person);
		listView.setAdapter(baseInfoAdapter);
	}
	/**
	 * Keeps the list reference it was given rather than a copy, so it sees every change made to
	 * baseInfoData.
	 */
	public class BaseInfoAdapter  extends BaseAdapter{
		private LayoutInflater listContainer;
		private Context context;
		private int itemViewResoutce;
		private List<BaseInfo> listBaseInfos;
		
		public BaseInfoAdapter(Context context,List<BaseInfo> List,
				int itemViewResource) {
			super();
			this.context = context;
			this.listBaseInfos = List;
			this.itemViewResoutce = itemViewResource;
			this.listContainer = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listBaseInfos.size();
		}
		
		@Override
		public Object getItem(int item) {
			return listBaseInfos.get(item); 
		}

		@Override
		public long getItemId(int id) {
			// The row position doubles as the id.
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			
			// A new row is inflated and its views are cached in a holder. A recycled row reuses
			// the holder from its tag.
			if(convertView==null){
				convertView = listContainer.inflate(itemViewResoutce,null);
				viewHolder = new ViewHolder();
				viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.baseinfo_tv_title);
				viewHolder.tvValue = (TextView)convertView.findViewById(R.id.baseinfo_tv_value);
				viewHolder.edtValue = (EditText)convertView.findViewById(R.id.baseinfo_edt_value);
								
				convertView.setTag(viewHolder);
					
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}

			// 复用的视图先移除旧的监听，避免写入其他行的数据
			if (viewHolder.textWatcher != null) {
				viewHolder.edtValue.removeTextChangedListener(viewHolder.textWatcher);
			}
			
			// 更具对应id，还原数据
			BaseInfo baseInfo = listBaseInfos.get(position);
			viewHolder.tvTitle.setText(baseInfo.getEditTitle());
			//0 表示 不允许编辑，1表示 允许编辑
			// A reused row may come from the other kind, so the view not used is hidden again.
			if(baseInfo.getEditSign().equals("0")){
				viewHolder.tvValue.setVisibility(View.VISIBLE);
				viewHolder.edtValue.setVisibility(View.GONE);
				viewHolder.tvValue.setText(baseInfo.getEditValue());
			}else{
				viewHolder.tvValue.setVisibility(View.GONE);
				viewHolder.edtValue.setVisibility(View.VISIBLE);
				viewHolder.edtValue.setText(baseInfo.getEditValue());
			}
			
			// 编辑框添加事件监听
			viewHolder.textWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String text = s.toString();
					// The watcher captures this bind's position and writes into baseInfoData, the
					// list the adapter shows, so a typed value survives the row being recycled.
					baseInfoData.get(position).setEditValue(text);
				}
			};
			viewHolder.edtValue.addTextChangedListener(viewHolder.textWatcher);
			
			return convertView;
		}
		
		public final class ViewHolder {
			public TextView tvTitle;
			public TextView tvValue;
			public EditText edtValue;
			/**
			 * Kept so the next bind of this recycled row can detach it.
			 */
			public TextWatcher textWatcher;
		}
		
	}
}
