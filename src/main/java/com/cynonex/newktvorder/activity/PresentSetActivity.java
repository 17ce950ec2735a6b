/*
 * Lets a staff member fill in the gift options that come with one main order and then saves the
 * main order plus each chosen gift item as order rows. findViews reads the room, the main order
 * and the candidate present sets from the intent extras and builds two lists: one for choosing a
 * present set and a pinned-header list (GroupAdapter) for the groups inside the chosen set. Both
 * lists and the submit handler share the presentSet field, which always points at the set being
 * edited. Plus and minus taps change WineDetail counts and Group selected counts in place. Submit
 * checks those counts, then writes every row in one OrderDao transaction.
 */
package com.cynonex.newktvorder.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.EvFramework.EvUIKit.view.EvPinnedHeaderListView;
import com.cynonex.EvFramework.EvUIKit.view.SectionedBaseAdapter;
import com.cynonex.EvFramework.util.lang.StringUtil;
import com.cynonex.EvFramework.util.ui.ToastUtils;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.adapter.WinePresentSetAdapter;
import com.cynonex.newktvorder.bean.Group;
import com.cynonex.newktvorder.bean.Order;
import com.cynonex.newktvorder.bean.PresentSet;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.bean.WineDetail;
import com.cynonex.newktvorder.common.AppConstants;
import com.cynonex.newktvorder.db.dao.OrderDao;
import com.cynonex.newktvorder.utils.SignatureFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresentSetActivity extends BaseNavigationActivity{
	private static final String TAG = PresentSetActivity.class.getSimpleName();
	/**
	 * Row index 0 is the initial selection, matching curPresentSetIndex and the presentSet picked
	 * in initListView.
	 */
	private WinePresentSetAdapter winePresentSetAdapter = null;
	private EvPinnedHeaderListView lvGroup = null;
	private ListView lvWinePresentSet;
	private GroupAdapter groupAdapter = null;
	private Room room;
	private Order mainOrder;
	/**
	 * Filled from the "PresentSets" extra in findViews; an empty list makes initListView finish
	 * the screen.
	 */
	private List<PresentSet> presentSetData = new ArrayList<PresentSet>();
	private int orderType;
	private String staffID;
	private String staffName;
	private String presentID;
	private String presentName;
	private TextView tvPriceNum;
	private TextView tvTotal;
	private TextView tvTaste;
	/**
	 * Placeholder until initListView swaps in the first element of presentSetData; from then on it
	 * is the set the group list and submit operate on.
	 */
	private PresentSet presentSet = new PresentSet();
	private Button btnSubmit;
	/**
	 * Database target passed to every OrderDao call; findViews resets it from the app's test-model
	 * flag before any write can happen.
	 */
	private int isRealse = AppConstants.TYPE_DB_TEST;
	/**
	 * Price type stamped on each gift row; it comes from the room's offline or online wine price
	 * type, depending on whether the order is local.
	 */
	private int currentPriceType;
	/**
	 * Tracks the highlighted present set so that tapping the already selected row is ignored.
	 */
	private int curPresentSetIndex = 0;
	/**
	 * Created lazily on submit and closed and nulled in onPause, so a submit after resuming opens
	 * a fresh DAO.
	 */
	private OrderDao orderDao = null;
	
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
		// Closing here is balanced by the null check in the submit handler, which recreates the
		// DAO when needed.
		if (orderDao != null)
		{
			orderDao.close();
			orderDao = null;
		}
	}

	@Override
	protected void findViews() {
		super.findViews();
		setContentLayout(R.layout.activity_presentset);
		
		// All four extras are read unconditionally, so callers must supply OrderType, Room,
		// MainOrder and PresentSets; a missing Room or MainOrder fails at the first use below.
		Bundle bundle = getIntent().getExtras();  
        orderType = bundle.getInt("OrderType");
        room = (Room)bundle.getSerializable("Room");
        mainOrder = (Order) bundle.getSerializable("MainOrder");
		presentSetData = (List<PresentSet>) bundle.getSerializable("PresentSets");
		staffID = mAppContext.P_StaffID;
		staffName = mAppContext.P_StaffName;
		presentID = mAppContext.P_PresentID;
		presentName = mAppContext.P_PresentName;
		// The price type must be set before submit, because each gift row copies it into
		// setPriceTypeID.
		if(mAppContext.isLocalOrder())
		{
			currentPriceType = room.getOfflineWinePriceType();
		}
		else
		{
			currentPriceType = room.getWinePriceType();
		}
		
		if(!mAppContext.isTestModel())
		{
			isRealse = AppConstants.TYPE_DB_LOCAL;
		}
		else
		{
			isRealse = AppConstants.TYPE_DB_TEST;
		}
		setNavgationTitle(mainOrder.getMaterialName());
		setbtn_leftTittle("");
		setbtn_leftRes(R.drawable.nav_left_back);
		setBtnRightVisible(false);
		tvPriceNum = (TextView)findViewById(R.id.presentset_tv_pricenum);
		tvTotal = (TextView)findViewById(R.id.presentset_tv_total);
		tvTaste = (TextView)findViewById(R.id.presentset_tv_taste);
		lvWinePresentSet = (ListView)findViewById(R.id.presentset_winepresentset);
		lvGroup = (EvPinnedHeaderListView)findViewById(R.id.presentset_group);
		btnSubmit = (Button)findViewById(R.id.presentset_btn_submit);
		
		// Shows unit price, unit and quantity, for example "￥88/瓶*2" when sellPrice is "88", unit
		// "瓶" and orderNumber 2.
		tvPriceNum.setText("￥" + mainOrder.getSellPrice() + "/" + mainOrder.getMaterialUnit() + "*" + mainOrder.getOrderNumber() );
		// The total is quantity times the float-parsed price. With orderNumber 2 and sellPrice
		// "88", it prints "￥176.0", because a float is concatenated.
		tvTotal.setText("￥" + mainOrder.getOrderNumber()*StringUtil.toFloat(mainOrder.getSellPrice()));
		tvTaste.setText(mainOrder.getMaterialRequestList());
		// initListView needs lvWinePresentSet and lvGroup, so it must run after the findViewById
		// calls above.
		initListView();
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
		// Submit validates every selectable group first and only then writes: a main order row
		// followed by one child row per gift item with a nonzero count.
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int i;
				
				for(i = 0; i < presentSet.getGroupList().size(); i++)
				{
					Group group = presentSet.getGroupList().get(i);
					// Groups with ID -1 are fixed and have no quota, so only the other groups are
					// checked.
					if(group.getGroupID() != -1)
					{
						int maxNumber = presentSet.getGroupList().get(i).getGroupNumber();
						int selected = presentSet.getGroupList().get(i).getSelectedNumber();
						// With groupNumber 3 and selected 1 the result is 2, so a toast says two
						// more are needed. Selected 4 gives -1, and a toast says too many were
						// chosen. Either case returns before any database work.
						int needSelectedNum = maxNumber - selected;
						if(needSelectedNum > 0)
						{
							String groupName = presentSet.getGroupList().get(i).getGroupName();
							ToastUtils.showShort(PresentSetActivity.this, "[" + groupName + "]还需选择[" + needSelectedNum + "]个!");
							return;
						}
						else if(needSelectedNum < 0)
						{
							String groupName = presentSet.getGroupList().get(i).getGroupName();
							ToastUtils.showShort(PresentSetActivity.this, "[" + groupName + "]选择数量超过可选择数量!");
							return;
						}						
					}
				}				
				if (orderDao == null)
				{
					orderDao = new OrderDao(mAppContext);
				}
				// Every delete and add below runs in one transaction. commit is reached only when
				// all steps succeed, and the finally block always ends the transaction.
				orderDao.beginTransaction();
				try
				{
					// A positive sno means rows for this staff member, room, material and order
					// type already exist; they are deleted so that resubmitting replaces them
					// instead of duplicating them.
					int tempSno = orderDao.getOrderSno(staffID, room.getRoomID(), mainOrder.getMaterialID(), orderType, isRealse);
					if(tempSno>0)
					{
						orderDao.deleteOrder(isRealse, staffID, room.getRoomID(), tempSno, orderType);
					}
					// The main row is marked with present status 1 and group 0, and the gift rows
					// use status 2 plus their own group ID. That lets the rows of one present set
					// be told apart.
					mainOrder.setPresentStatus(1);
					mainOrder.setWinePresentSetID(presentSet.getWinePresentSetID());//存入奉送组id
					mainOrder.setGroupID(0);
					orderDao.addOrder(mainOrder, isRealse);
					// The sno is read back after addOrder so that every gift row shares the main
					// order's serial number.
					int snoMainOrder = mainOrder.getSno();
					for(i = 0; i < presentSet.getWineDetailList().size(); i++)
					{
						WineDetail wineDetail = presentSet.getWineDetailList().get(i);
						// Items left at zero are skipped, so only chosen or fixed-quantity items
						// become rows.
						if(wineDetail.getDetailNumber() != 0)
						{
							Order aOrder = new Order();
							aOrder.setRoomID(room.getRoomID());
							aOrder.setRoomName(room.getRoomName());
							aOrder.setSno(snoMainOrder);
							aOrder.setMaterialSortID(mainOrder.getMaterialSortID());
							aOrder.setMaterialID(wineDetail.getMaterialID());
							aOrder.setMaterialName(wineDetail.getMaterialName());
							aOrder.setMaterialUnit(wineDetail.getMaterialUnit());
							aOrder.setMaterialRequestList("");
							aOrder.setPresentSign(orderType);
							aOrder.setPresentStatus(2);
							aOrder.setWinePresentSetID(presentSet.getWinePresentSetID());//存入奉送组id
							aOrder.setGroupID(wineDetail.getGroupID());//存入子项的GroupID
							aOrder.setOrderNumber(wineDetail.getDetailNumber());
							aOrder.setPriceTypeID(currentPriceType);
							// Gift rows are priced at "0" and keep no request list or order time.
							aOrder.setSellPrice("0");
							aOrder.setOrderTime("");
							aOrder.setStaffID(staffID);
							aOrder.setStaffName(staffName);
							// Only order type 1 carries the app's present ID; any other type
							// stores "-1".
							if(orderType == 1)
							{
								aOrder.setPresentID(presentID);
							}
							else
							{
								aOrder.setPresentID("-1");
							}
							aOrder.setPresentName(presentName);
							orderDao.addOrder(aOrder, isRealse);
						}
					}
					orderDao.commit();
					// The stored signature for this staff member, order type and room is removed
					// only after a successful commit.
					SignatureFileUtils.deleteSignature(PresentSetActivity.this, staffID,
							orderType, room.getRoomID() + "");
					ToastUtils.showShort(PresentSetActivity.this, "点单成功!");
					finish();
				}
				catch (Exception e)
				{
					ToastUtils.showShort(PresentSetActivity.this, "数据库添加例送点单异常!");
				}
				finally
				{
					orderDao.endTransaction();
				}
			}
		});
	}
	
	/**
	 * Builds the present-set list and its click handling, then binds the group list to the first
	 * set. It is called from findViews after the views are found.
	 */
	protected void initListView()
	{
		winePresentSetAdapter = new WinePresentSetAdapter(PresentSetActivity.this, presentSetData, R.layout.listitem_winepresentset);
		lvWinePresentSet.setAdapter(winePresentSetAdapter);
		lvWinePresentSet.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Switching sets points presentSet at the tapped set, then clears the counts of
				// selectable groups in every other set. The newly chosen set keeps whatever counts
				// it already had.
				if(curPresentSetIndex != position)
				{
					winePresentSetAdapter.clickPosition = position;
					curPresentSetIndex = position;
					presentSet = presentSetData.get(position);
					// reset the selections of every other present set
					for(int i = 0; i < presentSetData.size(); i++)
					{
						if(i != curPresentSetIndex)
						{
							PresentSet aSet = presentSetData.get(i);
							List<Group> groups = aSet.getGroupList();
							int j;
							for(j = 0; j < groups.size(); j++)
							{
								Group aGroup = groups.get(j);
								// Only entries with a positive group ID are cleared, so fixed (-1)
								// groups and items keep their preset numbers.
								if(aGroup.getGroupID() > 0)
								{
									aGroup.setSelectedNumber(0);
								}
							}	
							List<WineDetail> wines = aSet.getWineDetailList();
							for(j = 0; j < wines.size(); j++)
							{
								WineDetail aWine = wines.get(j);
								if(aWine.getGroupID() > 0)
								{
									aWine.setDetailNumber(0);
								}
							}
						}
					}
					
					winePresentSetAdapter.notifyDataSetChanged();	
					// groupAdapter is created at the end of this method, before any click can
					// arrive, so it is non-null here.
					groupAdapter.notifyDataSetChanged();
				}
			}			
		});
		
		// With no present sets there is nothing to choose from; the screen closes and groupAdapter
		// is never created.
		if(presentSetData.size() == 0)
		{
			finish();
			return;
		}
		presentSet = presentSetData.get(0);
		groupAdapter = new GroupAdapter();
		lvGroup.setAdapter(groupAdapter);
	}
	
	/**
	 * Sectioned adapter with one section per group of the current presentSet and one row per
	 * WineDetail whose group ID matches. Its count pass also fills the shared per-group lists and
	 * selected totals that the row views and submit rely on.
	 */
	public class GroupAdapter extends SectionedBaseAdapter {
		private static final int TYPE_FIXED = 0;
        private static final int TYPE_EXAMPLE = 1;
        /**
         * Keyed by the section index as a string and rebuilt in getCountForSection. getItemView
         * reads from it, so counts must be taken before rows are bound, as list adapters normally
         * do.
         */
        Map<String, ArrayList<WineDetail>> wineDetailMap = new HashMap<String, ArrayList<WineDetail>>();

        @Override
        public int getPositionInSectionForPosition(int position) {
            return super.getPositionInSectionForPosition(position);
        }

        @Override
        public int getItemViewType(int section, int position) {
        	// Positive group IDs map to TYPE_FIXED and the rest to TYPE_EXAMPLE. The two types
        	// keep recycled row views from mixing between selectable and fixed groups.
        	return presentSet.getGroupList().get(section).getGroupID() > 0 ? TYPE_FIXED : TYPE_EXAMPLE;
        }

        @Override
        public int getItemViewTypeCount() {
            return 2;
        }

        @Override
        public int getSectionHeaderViewType(int section) {
            return super.getSectionHeaderViewType(section);
        }

        @Override
        public int getSectionHeaderViewTypeCount() {
            return super.getSectionHeaderViewTypeCount();
        }

        @Override
        public Object getItem(int section, int position) {
            // The list items are looked up through wineDetailMap in getItemView, not through
            // getItem, so null and 0 are returned here.
            return null;
        }

        @Override
        public long getItemId(int section, int position) {
            return 0L;
        }

        @Override
        public int getSectionCount() {
            return presentSet.getGroupList().size();
        }

        /**
         * Scans all details of the current set for this group, caches the matching list and
         * recomputes the group's selected total from their counts. For example, details with
         * counts 1 and 2 in one group set selectedNumber to 3, so any notifyDataSetChanged resyncs
         * totals after plus or minus taps.
         */
        @Override
        public int getCountForSection(int section) {
            int selectedNumber = 0;
    		Group group = presentSet.getGroupList().get(section);
    		ArrayList<WineDetail> wineDetails = new ArrayList<WineDetail>();
    		for(int i =0; i < presentSet.getWineDetailList().size(); i++)
    		{
    			WineDetail wineDetail = presentSet.getWineDetailList().get(i);
    			if(wineDetail.getGroupID() == group.getGroupID())
    			{
    				wineDetails.add(wineDetail);
    				selectedNumber += wineDetail.getDetailNumber();
    			}
    		}
    		
    		group.setSelectedNumber(selectedNumber);
    		wineDetailMap.put(section + "", wineDetails);
    		return wineDetails.size();

        }
        
        /**
         * Binds one gift item. Fixed items (group ID -1) show their count next to the unit and
         * hide the stepper. Selectable items show an editable count with minus and plus buttons
         * whose enabled state reflects the current totals.
         */
        @Override
        public View getItemView(final int section, int position, View convertView, ViewGroup parent) {
           
            final ViewHolder viewHolder;
            if (convertView == null) {
                LayoutInflater inflater =  (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listitem_presentset_material, null);
                viewHolder = new ViewHolder();
                viewHolder.llyNum = (LinearLayout) convertView.findViewById(R.id.group_lly_num);
                viewHolder.tvMaterialName = (TextView) convertView.findViewById(R.id.group_tv_materialname);
                viewHolder.tvMaterialUnit = (TextView) convertView.findViewById(R.id.group_tv_materialunit);
                viewHolder.ivReduce = (ImageView) convertView.findViewById(R.id.group_iv_reduce);
                viewHolder.edtNum = (EditText) convertView.findViewById(R.id.group_edt_num);
                viewHolder.ivAdd = (ImageView) convertView.findViewById(R.id.group_iv_add);
                viewHolder.dividerView = convertView.findViewById(R.id.present_detail_divider);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                // A recycled row is asked to lay out again, because its visibility and text may
                // change below.
                convertView.requestLayout();
            }
            final WineDetail wineDetail = wineDetailMap.get(section + "").get(position);
            
            // The divider is hidden under the last row of every section except the last. With 3
            // sections, the last rows of sections 0 and 1 hide it and section 2 keeps it. The
            // section total comes from the current set's group list.
            Boolean isLastSection = ( section == getSectionCount() - 1 );
            Boolean isLastPosition = ( position == wineDetailMap.get(section + "").size() - 1 );
            if ( !isLastSection && isLastPosition) {
            	viewHolder.dividerView.setVisibility(View.GONE);
        	}else {
        		viewHolder.dividerView.setVisibility(View.VISIBLE);
        	}
            
            viewHolder.tvMaterialName.setText(wineDetail.getMaterialName());
            if(wineDetail.getGroupID() == -1)
            {
            	viewHolder.llyNum.setVisibility(View.GONE);
            	viewHolder.tvMaterialUnit.setText(wineDetail.getDetailNumber() + " " + wineDetail.getMaterialUnit());
            }
            else
            {
            	viewHolder.llyNum.setVisibility(View.VISIBLE);
            	viewHolder.tvMaterialUnit.setText(wineDetail.getMaterialUnit());
            	viewHolder.edtNum.setText(wineDetail.getDetailNumber() + "");
            	int detailNum = wineDetail.getDetailNumber();
            	// Minus is enabled only while this item's count is above zero.
            	if(detailNum > 0)
            	{
            		viewHolder.ivReduce.setEnabled(true);
            	}
            	else
            	{
            		viewHolder.ivReduce.setEnabled(false);
            	}
            	
            	viewHolder.ivReduce.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
		            	// Runs at tap time on the captured WineDetail and section index. It lowers
		            	// both the item count and the group total by one, then refreshes so
		            	// headers and buttons are redrawn.
		            	int detailNum = wineDetail.getDetailNumber();
		            	if(detailNum != 0)
		            	{
		            		detailNum--;
		            		wineDetail.setDetailNumber(detailNum);
		            		int selectedNumber = presentSet.getGroupList().get(section).getSelectedNumber();
		            		selectedNumber--;
		            		presentSet.getGroupList().get(section).setSelectedNumber(selectedNumber);
		            		groupAdapter.notifyDataSetChanged();
		            	}
					}
				});
    					
    			Group group = presentSet.getGroupList().get(section);
    			int selectedNumber = group.getSelectedNumber();
    			// Plus is enabled only while the group still needs items, for example groupNumber
    			// 2 with selected 1 gives 1 and stays enabled.
    			int needToSelectedNumber = group.getGroupNumber() - selectedNumber;
            	if(needToSelectedNumber > 0)
            	{
            		viewHolder.ivAdd.setEnabled(true);
            	}
            	else
            	{
            		viewHolder.ivAdd.setEnabled(false);
            	}
            	
            	viewHolder.ivAdd.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The remaining quota is recomputed at tap time instead of trusting the
						// enabled state set at bind time. With groupNumber 2 and selected 2 the
						// result is 0 and the tap does nothing.
						int detailNum = wineDetail.getDetailNumber();
						Group group = presentSet.getGroupList().get(section);
						int selectedNumber = group.getSelectedNumber();
						int needToSelectedNumber = group.getGroupNumber() - selectedNumber;
						if(needToSelectedNumber > 0)
						{
							detailNum++;
							wineDetail.setDetailNumber(detailNum);
							group.setSelectedNumber(selectedNumber + 1);
							groupAdapter.notifyDataSetChanged();
						}						
					}
				});
            }
            
            return convertView;

        }

        /**
         * The header shows the group name and, for selectable groups only, how many items remain,
         * are complete or are over the limit.
         */
        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
           
            LinearLayout layout = null;
            if (convertView == null) {
                LayoutInflater inflator = (LayoutInflater) parent.getContext()
                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflator.inflate(R.layout.listitem_presentset_group, null);
            } else {
                layout = (LinearLayout) convertView;
            }
            Group group = presentSet.getGroupList().get(section);
            LinearLayout llyGroup = (LinearLayout) layout.findViewById(R.id.group_lly_group);
            if(group.getGroupID() == -1)
            {
            	llyGroup.setVisibility(View.GONE);
            }
            else
            {
            	llyGroup.setVisibility(View.VISIBLE);
            	TextView tvGroupNum1 = (TextView) layout.findViewById(R.id.group_tv_groupnum1);
                TextView tvGroupNum2 = (TextView) layout.findViewById(R.id.group_tv_groupnum2);
                TextView tvGroupNum = (TextView) layout.findViewById(R.id.group_tv_groupnum);
            	// With groupNumber 3, selected 3 gives 0 and shows the "satisfied" text. Selected
            	// 1 gives 2 and shows "can choose 2". Selected 5 gives -2, which is shown as 2 to
            	// remove via Math.abs.
            	int needToSelectedNumber = group.getGroupNumber() - group.getSelectedNumber();
            	if(needToSelectedNumber == 0)
            	{
            		tvGroupNum1.setTextColor(Color.parseColor("#FF3000"));
            		tvGroupNum2.setTextColor(Color.parseColor("#FF3000"));
            		tvGroupNum.setTextColor(Color.parseColor("#FF3000"));
            		tvGroupNum1.setText("");
            		tvGroupNum.setText("数量满足");
            		tvGroupNum2.setText("");
            	}
            	else if(needToSelectedNumber > 0)
            	{
            		tvGroupNum1.setTextColor(Color.parseColor("#32a725"));
            		tvGroupNum2.setTextColor(Color.parseColor("#32a725"));
            		tvGroupNum.setTextColor(Color.parseColor("#32a725"));
            		tvGroupNum1.setText("可选择");
            		tvGroupNum.setText(needToSelectedNumber + "");
            		tvGroupNum2.setText("个");
            	}
            	else
            	{
            		tvGroupNum1.setTextColor(Color.parseColor("#FF3000"));
            		tvGroupNum2.setTextColor(Color.parseColor("#FF3000"));
            		tvGroupNum.setTextColor(Color.parseColor("#FF3000"));
            		tvGroupNum1.setText("需减少");
            		tvGroupNum.setText(Math.abs(needToSelectedNumber) + "");
            		tvGroupNum2.setText("个");
            	}
            }
            TextView tvGroupName = (TextView) layout.findViewById(R.id.group_tv_groupname);
    		tvGroupName.setText(group.getGroupName());

            return layout;
        }
    }
	/**
	 * Caches the row's child views in the view tag so that recycled rows skip repeated
	 * findViewById lookups.
	 */
	static class ViewHolder {
		public LinearLayout llyNum;
		public TextView tvMaterialName;
		public TextView tvMaterialUnit;
		public ImageView ivReduce;
		public EditText edtNum;
		public ImageView ivAdd;
		public View dividerView;
    }
}
