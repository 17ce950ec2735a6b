/*
 * Lets staff choose how many of each consigned item to withdraw for one room, check those amounts
 * against what is consigned, optionally take a signature, and send the withdrawal to the server.
 * findViews reads the consign list and the Room from the intent extras and builds the adapter and
 * the handler. The adapter edits each Consign's num in place through a text field and minus/plus
 * buttons. The submit click gathers nonzero rows into submitConsign, submitWineGet sends them on a
 * pool thread, and mHandler receives the result message to close the progress bar and show the
 * outcome.
 */
package com.cynonex.newktvorder.activity;

import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.EvFramework.util.lang.DateUtil;
import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.EvFramework.util.thread.ThreadPoolUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.Consign;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.common.AppException;
import com.cynonex.newktvorder.common.UIHelper;
import com.cynonex.newktvorder.widge.SignatureView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class WineGetListActivity extends BaseSignatureActivity
{
	private static final String TAG = WineGetListActivity.class.getSimpleName();

	private static final int MSG_EXCEPTION = -1; // 异常
	private static final int MSG_WINEGET_FAIL = 0; // 支取返回失败
	private static final int MSG_WINEGET_SUCCESS = 1; // 支取返回成功

	/**
	 * Replaced in findViews by the list from the "consigns" extra; the adapter holds this same
	 * list instance, so quantities edited in rows are what the submit loop reads.
	 */
	private List<Consign> lstConsign = new ArrayList<Consign>();
	/**
	 * Rebuilt on every submit click and then read by the pool thread in submitWineGet.
	 */
	private List<Consign> submitConsign = new ArrayList<Consign>();

	/**
	 * Inside this class the name Room refers to this field, so calls such as Room.getRoomName()
	 * run on the instance read from the "Room" extra.
	 */
	private Room Room;
	private String staffID;
	/**
	 * Set once as a yyMMddHHmmssSSS timestamp on the first submit and then reused, so later
	 * submits from the same activity instance, such as a retry after a failure, send the same time
	 * value.
	 */
	private String thisSubmitTime = "";

	// 控件
	private Button btnSubmit;
	private ListView listView;
	private ConsignsAdapter adapter;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * The cast of the serializable extra to List<Consign> cannot be checked at runtime, hence the
	 * suppression.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void findViews()
	{
		super.findViews();

		setSignatureContentLayout(R.layout.activity_winegetlist);

		Bundle bundle = this.getIntent().getExtras();
		lstConsign = (List<Consign>)bundle.getSerializable("consigns");
		Room = (Room)bundle.getSerializable("Room");
		staffID = mAppContext.P_StaffID;

		setNavgationTitle(Room.getRoomName() + "·商品支取");
		setbtn_leftTittle("");
		setbtn_leftRes(R.drawable.nav_left_back);
		setbtn_rightRes(R.drawable.bt_nav_delete);
		// The screen opens in list mode; the clear-signature button and the signature area are
		// shown only while a signature is being taken.
		this.setBtnRightVisible(false); // 清除签名按钮
		this.setSignatureVisible(false); // 签名区域
		btnSubmit = (Button)findViewById(R.id.consignlist_btn_submit);
		listView = (ListView)findViewById(R.id.consignlist_listview);

		// initListView needs listView, and setListeners later needs the adapter it creates and
		// btnSubmit.
		initListView();

		// 初始化Handler
		initHandler();
	}

	@Override
	protected void init()
	{
		super.init();
	}

	@Override
	protected void setListeners()
	{
		super.setListeners();

		// 点击返回按钮调用
		getbtn_left().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				finish();
			}
		});

		// Clears the drawn signature; getSignatureView may return null, which is checked first.
		getbtn_right().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SignatureView view = WineGetListActivity.this.getSignatureView();
				if (view != null)
				{
					view.clear();
				}
			}
		});

		// 提交支取
		btnSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				adapter.notifyDataSetChanged();
				submitConsign.clear();
				for (int i = 0; i < lstConsign.size(); i++)
				{
					Consign consign = lstConsign.get(i);
					String num = consign.getNum();
					// "0" and "0.0" are the zero strings the adapter writes on its integer and
					// float paths, so rows left at zero are skipped. For example, a float row
					// reset after bad input holds "0.0" and is not submitted.
					if (!num.equals("0") && !num.equals("0.0"))
					{
						float f_num = StringUtil.toFloat(consign.getNum());
						float f_consignnum = StringUtil.toFloat(consign.getConsignNum());
						// The first row over its consigned amount aborts the whole submission with
						// a toast; nothing is sent and any rows already collected are discarded on
						// the next click.
						if (f_num > f_consignnum)
						{
							ToastUtils.showShort(WineGetListActivity.this, "商品[" + consign.getMaterialName() + "]超过可支取数量!");
							return;
						}
						else
						{
							submitConsign.add(consign);
						}
					}
				}

				if (submitConsign.size() == 0)
				{
					ToastUtils.showShort(WineGetListActivity.this, "请选择需要支取的商品！");
				}
				else
				{
					// When the signature setting is on, submission waits for onSaveButtonClick;
					// cancelling only restores the list layout and sends nothing.
					if (mAppUserData.getMobileDrawSignature())
					{
						// 切换为签名界面的布局
						setSignatureVisible(true);
						setBtnRightVisible(true);
						setNavgationTitle(Room.getRoomName() + "·支取签名");
						setOnSignButtonClickListener(new OnSignButtonClickListener()
						{
							@Override
							public void onSaveButtonClick(String signatureStr)
							{
								// 切换为原来界面的布局
								setSignatureVisible(false);
								setBtnRightVisible(false);
								setNavgationTitle(Room.getRoomName() + "·商品支取");
								startModalProgressbar("正在支取···");

								if (StringUtil.isEmpty(thisSubmitTime))
								{
									thisSubmitTime = DateUtil.dateFormat(new Date(System.currentTimeMillis()), "yyMMddHHmmssSSS");
								}

								submitWineGet(signatureStr, thisSubmitTime);
							}

							@Override
							public void onCancelButtonClick()
							{
								// 切换为原来界面的布局
								setSignatureVisible(false);
								setBtnRightVisible(false);
								setNavgationTitle(Room.getRoomName() + "·商品支取");
							}
						});
					}
					else
					{
						startModalProgressbar("正在支取···");

						if (StringUtil.isEmpty(thisSubmitTime))
						{
							thisSubmitTime = DateUtil.dateFormat(new Date(System.currentTimeMillis()), "yyMMddHHmmssSSS");
						}

						// With no signature required, an empty string is passed as the signature.
						submitWineGet("", thisSubmitTime);
					}
				}
			}
		});
	}

	/*
	 * ListView设置数据源，创建adapter
	 */
	protected void initListView()
	{
		adapter = new ConsignsAdapter(this, lstConsign, R.layout.listitem_consign);
		// 添加并且显示
		listView.setAdapter(adapter);
	}
	
	@SuppressWarnings("unchecked")
	private void submitWineGet(final String signStr, final String time)
	{
		ThreadPoolUtil.execute(new Runnable()
		{
			public void run()
			{
				// Obtained before the try so the success, failure and exception paths all fill and
				// send the same Message.
				Message msg = mHandler.obtainMessage();
				try
				{
					HashMap<String, Object> resultMap = (HashMap<String, Object>)mAppContext.getSubmitWineGet(staffID, Room.getRoomID(), Room.getOpenBarCheckOutID(), signStr, submitConsign, time);
					
					Boolean isSuccess = (Boolean)resultMap.get("Status");
					if (isSuccess)
					{
						msg.what = MSG_WINEGET_SUCCESS;
					}
					else
					{
						msg.what = MSG_WINEGET_FAIL;
					}

					msg.obj = (String)resultMap.get("Msg");// 结果消息
					mHandler.sendMessage(msg);
				}
				catch (AppException e)
				{
					msg.what = MSG_EXCEPTION;
					msg.obj = e; // 把异常丢出去
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	// 寄存商品Adapter
	public class ConsignsAdapter extends BaseAdapter
	{
		private Context context; // 运行上下文
		private List<Consign> listConsigns; // 寄存数据集合
		private DisplayImageOptions options;
		private ImageLoader imageLoader;
		private LayoutInflater listContainer; // 视图容器
		private int itemViewResoutce;
		// 初始化监听
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		/**
		 * Holds a row's views, plus its current TextWatcher so that watcher can be detached when
		 * the row is reused for another position.
		 */
		class ListItemView
		{ // 自定义控件集合
			public TextView tvVoucher;
			public ImageView ivImg;
			public TextView tvName;
			public TextView tvSortName;
			public TextView tvConsignNum;
			public TextView tvUnit;
			public ImageView ivReduce;
			public EditText edtNum;
			public ImageView ivAdd;
			public TextWatcher textWatcher;
		}

		public ConsignsAdapter(Context context, List<Consign> listConsigns, int itemViewResoutce)
		{
			this.context = context;
			this.listContainer = LayoutInflater.from(this.context); // 创建视图容器并设置上下文
			this.itemViewResoutce = itemViewResoutce;
			this.listConsigns = listConsigns;
			imageLoader = ImageLoader.getInstance();
			// The same placeholder drawable is shown while loading, for an empty URI and on
			// failure; images are cached in memory and on disk, decoded as RGB_565, and drawn with
			// corner radius 5.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.bg_photo_mater)  
			.showImageForEmptyUri(R.drawable.bg_photo_mater)  
			.showImageOnFail(R.drawable.bg_photo_mater)
			.cacheInMemory(true)
			.cacheOnDisc(true) 
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(5))
			.build();
		}

		public int getCount()
		{
			return listConsigns.size();
		}

		public Object getItem(int position)
		{
			return listConsigns.get(position);
		}

		public long getItemId(int position)
		{
			// The row position is used as the item id.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ListItemView listItemView = null;
			// A new row is inflated and its views looked up once; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null)
			{
				convertView = listContainer.inflate(this.itemViewResoutce, null);
				
				listItemView = new ListItemView();
				listItemView.tvVoucher = (TextView)convertView.findViewById(R.id.consign_voucher);
				listItemView.ivImg = (ImageView)convertView.findViewById(R.id.consign_img);
				listItemView.tvName = (TextView)convertView.findViewById(R.id.consign_name);
				listItemView.tvSortName = (TextView)convertView.findViewById(R.id.consign_sortname);
				listItemView.tvConsignNum = (TextView)convertView.findViewById(R.id.consign_consignnum);
				listItemView.tvUnit = (TextView)convertView.findViewById(R.id.consign_unit);
				listItemView.ivReduce = (ImageView)convertView.findViewById(R.id.consign_reduce);
				listItemView.edtNum = (EditText)convertView.findViewById(R.id.consign_num);
				listItemView.ivAdd = (ImageView)convertView.findViewById(R.id.consign_add);

				// 设置控件集到convertView
				convertView.setTag(listItemView);
			}
			else
			{
				listItemView = (ListItemView)convertView.getTag();
			}

			// The old watcher belongs to the Consign this row showed before; without removing it,
			// the setText below would write this row's value into that other Consign.
			if (listItemView.textWatcher != null)
			{
				listItemView.edtNum.removeTextChangedListener(listItemView.textWatcher);
			}

			final Consign consign = listConsigns.get(position);
			listItemView.tvVoucher.setText(consign.getVoucher());
			// The image URL is the server URL with the Consign's picture path appended.
			imageLoader.displayImage(mAppContext.getServerURL() + consign.getPicture(), listItemView.ivImg, options, animateFirstListener);
			// 查看图片
			listItemView.ivImg.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Opens the photo viewer only when the picture path is not empty.
					if (!StringUtil.isEmpty(consign.getPicture()))
					{
						ArrayList<String> photoes = new ArrayList<String>();
						photoes.add(mAppContext.getServerURL() + consign.getPicture());
						UIHelper.showMatterPhoto(context, photoes, consign.getMaterialName());
					}
				}
			});
			listItemView.tvName.setText(consign.getMaterialName());
			listItemView.tvSortName.setText(consign.getMaterialSortName());
			listItemView.tvConsignNum.setText(consign.getConsignNum());
			listItemView.tvUnit.setText(consign.getMaterialUnit());
			// Parses the field on each change; a DecimalSign of "0" means whole units, anything
			// else means decimals. A value from 0 up to the consigned amount is stored; otherwise
			// a toast is shown, num is reset to zero and the list is redrawn, which rebinds this
			// row and puts the zero back into the field.
			listItemView.textWatcher = new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					if (consign.getDecimalSign().equals("0"))
					{
						// 整数
						int inputNum = StringUtil.toInt(s.toString());
						if (inputNum >= 0 && inputNum <= StringUtil.toInt(consign.getConsignNum()))
						{
							consign.setNum(inputNum + "");
						}
						else
						{
							ToastUtils.showShort(WineGetListActivity.this, consign.getMaterialName() + "超过可支取数量!");
							consign.setNum("0");
							adapter.notifyDataSetChanged();
						}
					}
					else
					{
						// 浮点数
						float inputNum = StringUtil.toFloat(s.toString());
						if (inputNum >= 0 && inputNum <= StringUtil.toFloat(consign.getConsignNum()))
						{
							consign.setNum(inputNum + "");
						}
						else
						{
							ToastUtils.showShort(WineGetListActivity.this, consign.getMaterialName() + "超过可支取数量!");
							consign.setNum("0.0");
							adapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{

				}

				@Override
				public void afterTextChanged(Editable s)
				{

				}
			};

			listItemView.edtNum.addTextChangedListener(listItemView.textWatcher);
			// The watcher is added before setText, so setting the text fires it and stores num
			// back in parsed form; for example "2" parses to 2 and is stored as "2".
			listItemView.edtNum.setText(consign.getNum());

			if (consign.getDecimalSign().equalsIgnoreCase("0"))
			{
				// 如果是整数 可减号直接根据当前是否能从0继续减少
				int count = StringUtil.toInt(consign.getNum());
				// Minus is enabled only above zero and plus only below the consigned amount; for
				// example num 3 with 3 consigned leaves only minus enabled.
				if (count > 0)
				{
					listItemView.ivReduce.setEnabled(true);
				}
				else
				{
					listItemView.ivReduce.setEnabled(false);
				}

				int consignnum = StringUtil.toInt(consign.getConsignNum());
				if (count < consignnum)
				{
					listItemView.ivAdd.setEnabled(true);
				}
				else
				{
					listItemView.ivAdd.setEnabled(false);
				}
			}
			else
			{
				// 如果是浮点数 可减号直接根据当前是否能从0继续减少
				float count = StringUtil.toFloat(consign.getNum());
				// The decimal path enables minus on any nonzero value.
				if (count != 0)
				{
					listItemView.ivReduce.setEnabled(true);
				}
				else
				{
					listItemView.ivReduce.setEnabled(false);
				}

				float consignnum = StringUtil.toFloat(consign.getConsignNum());
				if (count < consignnum)
				{
					listItemView.ivAdd.setEnabled(true);
				}
				else
				{
					listItemView.ivAdd.setEnabled(false);
				}
			}

			listItemView.ivReduce.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (consign.getDecimalSign().equals("0"))
					{
						// 整数
						int count = StringUtil.toInt(consign.getNum());
						// Decrements by one only from a nonzero value and redraws so the field and
						// button states follow.
						if (count != 0)
						{
							count = count - 1;
							consign.setNum(count + "");
							adapter.notifyDataSetChanged();
						}
					}
					else
					{
						// 浮点数
						float count = StringUtil.toFloat(consign.getNum());
						if (count != 0)
						{
							// The step is done in BigDecimal built from the float strings, so the
							// result keeps one decimal place; for example count 1.0 gives "1.0"
							// minus "0.1" = "0.9", stored as "0.9".
							BigDecimal b1 = new BigDecimal(Float.toString(count));
							BigDecimal b2 = new BigDecimal(Float.toString(0.1F));
							count = b1.subtract(b2).floatValue();
							consign.setNum(count + "");
							adapter.notifyDataSetChanged();
						}
					}
				}
			});

			listItemView.ivAdd.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (consign.getDecimalSign().equals("0"))
					{
						// 整数
						int count = StringUtil.toInt(consign.getNum());
						// Increments by one only while below the consigned amount.
						if (count < StringUtil.toInt(consign.getConsignNum()))
						{
							count = count + 1;
							consign.setNum(count + "");
							adapter.notifyDataSetChanged();
						}
					}
					else
					{
						// 浮点数
						float count = StringUtil.toFloat(consign.getNum());
						if (count < StringUtil.toFloat(consign.getConsignNum()))
						{
							// Same decimal stepping as the minus button, adding 0.1; for example
							// 0.9 becomes "1.0".
							BigDecimal b1 = new BigDecimal(Float.toString(count));
							BigDecimal b2 = new BigDecimal(Float.toString(0.1F));
							count = b1.add(b2).floatValue();
							consign.setNum(count + "");
							adapter.notifyDataSetChanged();
						}
					}
				}
			});

			return convertView;
		}
	}

	private void initHandler()
	{
		// Created with no Looper argument, so it handles messages on the thread that ran
		// initHandler. Every message first closes the progress bar; success shows the server
		// message and goes to the room main screen, failure shows the server message, and an
		// exception shows its own toast.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// 关闭进度条
				stopModalProgressbar();

				if (msg.what == MSG_WINEGET_SUCCESS)
				{
					ToastUtils.showShort(WineGetListActivity.this, (String)msg.obj);
					UIHelper.showRoomMain(WineGetListActivity.this);
				}
				else if (msg.what == MSG_WINEGET_FAIL)
				{
					ToastUtils.showShort(WineGetListActivity.this, (String)msg.obj);
				}
				else if (msg.what == MSG_EXCEPTION)
				{
					((AppException)msg.obj).makeToast(WineGetListActivity.this);
				}
			}
		};
	}

	/**
	 * Fades an image in only the first time its URI finishes loading; later loads of the same URI
	 * appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
	{
		/**
		 * Static and synchronized, so it is shared by every listener instance and safe for the
		 * image loader's callback threads; the shown code only adds to it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			if (loadedImage != null)
			{
				ImageView imageView = (ImageView)view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay)
				{
					// The fade-in lasts 100 milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 100);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
