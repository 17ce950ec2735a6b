/*
 * Renders rooms either as list rows or as compact grid cells, chosen by numberOfRoomsInOneRow (1
 * means list, anything else means grid). The choice picks the inflated layout and which binder
 * runs. refreshRoomListStatuChange sets a state icon, and refreshRoomGridStatuChange colours the
 * whole cell and shows the state name. curSelectPostion, set by the caller, dims every row except
 * the selected one. Notice, after-checkout and room-call icons are toggled on each bind, and views
 * are recycled through a ListItemView on the tag.
 */
package com.cynonex.newktvorder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.Room;
import com.cynonex.newktvorder.common.AppConstants;

import java.util.List;

public class RoomsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	private List<Room> listRooms;
	private int itemViewResoutce;
	
	//当前选中项,便于灰色化未选中项
	private int curSelectPostion;
	
	//值为1时排版为list，否则排版为grid
	private int numberOfRoomsInOneRow;

	/**
	 * Starts with no selection (-1). A per-row count of 1 selects listitem_room, and any other
	 * value selects listitem_room_simple.
	 */
	public RoomsAdapter(Context context, List<Room> listRooms,
			int numberOfRoomsInOneRow) {
		super();
		this.context = context;
		listContainer = LayoutInflater.from(this.context);
		itemViewResoutce = R.layout.listitem_room;
		this.listRooms = listRooms;
		this.curSelectPostion = -1;

		this.numberOfRoomsInOneRow=numberOfRoomsInOneRow;
		if(this.numberOfRoomsInOneRow==1){
			itemViewResoutce = R.layout.listitem_room;
		}
		else{
			itemViewResoutce = R.layout.listitem_room_simple;
		}
	}
	
	/**
	 * Only views inflated after this call use the new layout. getView inflates only when
	 * convertView is null, so recycled views keep the layout they were created with, while binding
	 * follows the new count.
	 */
	public void setNumberOfRoomsInOneRow(int number){
		numberOfRoomsInOneRow=number;
		if(this.numberOfRoomsInOneRow==1){
			itemViewResoutce = R.layout.listitem_room;
		}
		else{
			itemViewResoutce = R.layout.listitem_room_simple;
		}
	}
	@Override
	public int getCount() {
		return listRooms.size();
	}

	@Override
	public Object getItem(int position) {
		return listRooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;

		if (null == convertView) {
			// The holder looks up the views of both layouts, so whichever layout is used, its rows
			// need the ids that the chosen binding path reads.
			convertView = listContainer.inflate(this.itemViewResoutce, null);
			listItemView = new ListItemView();

			listItemView.vRoot = convertView.findViewById(R.id.room_status_root);
			listItemView.ivRoomStatus = (ImageView) convertView
					.findViewById(R.id.room_status_img);
			listItemView.tvRoomStatus = (TextView) convertView
					.findViewById(R.id.room_status_tv);

			listItemView.tvRoomName = (TextView) convertView
					.findViewById(R.id.room_name);
			listItemView.tvRoomRemark=(TextView) convertView
					.findViewById(R.id.room_remark);

			listItemView.ivTwoStatuCall = (ImageView) convertView
					.findViewById(R.id.two_statu_call);
			listItemView.ivTwoStatuNoCheckout = (ImageView) convertView
					.findViewById(R.id.two_statu_nocheckout);
			listItemView.ivTwoStatuNotice = (ImageView) convertView
					.findViewById(R.id.two_statu_notice);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		Room aRoom = listRooms.get(position);
		listItemView.tvRoomName.setText(aRoom.getRoomName());
		
		//[BEGIN]没有选中任何房间时全部正常显示，选中某个房间时其他项半透明显示
		convertView.setAlpha(1);
		// Alpha is reset to 1 just above because a recycled view may come from a dimmed row.
		// Example: with curSelectPostion 3, row 3 stays at 1 and every other row is drawn at 0.2.
		// With -1, all rows stay at 1.
		if(curSelectPostion != -1){
			if (curSelectPostion == position) {
				convertView.setAlpha(1);
			} else {
				convertView.setAlpha((float) 0.2);
			}
		}
		//[END]
		
		if (numberOfRoomsInOneRow==1) {
			// In list mode the caption goes into the remark view and the state sets an icon. Grid
			// mode instead recolours the name, the state text and the cell background.
			listItemView.tvRoomRemark.setText(aRoom.getRoomCaption());
			refreshRoomListStatuChange(listItemView.ivRoomStatus,aRoom.getRoomStateID());
		}
		else{
			refreshRoomGridStatuChange(listItemView.tvRoomName,listItemView.tvRoomStatus,listItemView.vRoot,aRoom.getRoomStateID(),aRoom.getRoomStateName());
		}

		// Each flag icon is set to GONE when its flag is false, so recycled rows do not keep icons
		// from earlier rooms.
		if (aRoom.isNotice()) {
			listItemView.ivTwoStatuNotice.setVisibility(View.VISIBLE);
		} else {
			listItemView.ivTwoStatuNotice.setVisibility(View.GONE);
		}

		if (aRoom.isAfterCheckout()) {
			listItemView.ivTwoStatuNoCheckout.setVisibility(View.VISIBLE);
		} else {
			listItemView.ivTwoStatuNoCheckout.setVisibility(View.GONE);
		}

		if (aRoom.isExistsRoomCall()) {
			listItemView.ivTwoStatuCall.setVisibility(View.VISIBLE);
		} else {
			listItemView.ivTwoStatuCall.setVisibility(View.GONE);
		}

		return convertView;
	}

	public int getCurSelectPostion() {
		return curSelectPostion;
	}

	/**
	 * The new value only shows once rows are bound again by getView. Passing -1 turns dimming off.
	 */
	public void setCurSelectPostion(int curSelectPostion) {
		this.curSelectPostion = curSelectPostion;
	}

	
	/**
	 * Maps a room state id to a status icon. Case labels must be compile-time int constants, so
	 * the AppConstants values are fixed at compile time and distinct. Any unlisted id falls to the
	 * same icon as ROOM_STATU_BUG.
	 */
	private void refreshRoomListStatuChange(ImageView ivStatu, int aRoomStatu){
		switch (aRoomStatu) {
		case AppConstants.ROOM_STATU_EMPTY:
			ivStatu.setImageResource(R.drawable.bg_roomitem_statu_empty);
			break;
		case AppConstants.ROOM_STATU_CHECKOUT:
			ivStatu.setImageResource(R.drawable.bg_roomitem_statu_checkout);
			break;
		case AppConstants.ROOM_STATU_BOOK:
			ivStatu.setImageResource(R.drawable.bg_roomitem_statu_book);
			break;
		case AppConstants.ROOM_STATU_LOCK:
			ivStatu.setImageResource(R.drawable.bg_roomitem_statu_lock);
			break;
		case AppConstants.ROOM_STATU_AFTER:
			ivStatu.setImageResource(R.drawable.bg_roomitem_statu_use);
			break;
		case AppConstants.ROOM_STATU_BEFORE:
			ivStatu.setImageResource(R.drawable.bg_roomitem_statu_pay);
			break;
		case AppConstants.ROOM_STATU_SEE:
			ivStatu.setImageResource(R.drawable.bg_roomitem_statu_look);
			break;
		case AppConstants.ROOM_STATU_BUG:
			ivStatu.setImageResource(R.drawable.bg_roomitem_statu_bug);
			break;
		case AppConstants.ROOM_STATU_WASH:
			ivStatu.setImageResource(R.drawable.bg_roomitem_statu_wash);
			break;
		case AppConstants.ROOM_STATU_TEST:
			ivStatu.setImageResource(R.drawable.bg_roomitem_statu_test);
			break;
		default:
			ivStatu.setImageResource(R.drawable.bg_roomitem_statu_bug);
			break;
		}
	}
	
	/**
	 * Both texts are reset to white before the switch, so a recycled cell that was darkened does
	 * not stay dark. Only EMPTY and BEFORE switch both texts to #333333. An unlisted id replaces
	 * roomStatuName with the fixed label 未知 and uses the BUG background.
	 */
	private void refreshRoomGridStatuChange(TextView tvRoomName,TextView tvStatu,View bg, int aRoomStatu,String roomStatuName){
		tvRoomName.setTextColor(Color.WHITE);
		tvStatu.setText(roomStatuName);
		tvStatu.setTextColor(Color.WHITE);
		switch (aRoomStatu) {
		case AppConstants.ROOM_STATU_EMPTY:
			bg.setBackgroundResource(R.drawable.bg_roomitem_simple_rostatu_empty);
			tvStatu.setTextColor(Color.parseColor("#333333"));
			tvRoomName.setTextColor(Color.parseColor("#333333"));
			break;
		case AppConstants.ROOM_STATU_CHECKOUT:
			bg.setBackgroundResource(R.drawable.bg_roomitem_simple_rostatu_checkout);
			break;
		case AppConstants.ROOM_STATU_BOOK:
			bg.setBackgroundResource(R.drawable.bg_roomitem_simple_rostatu_book);
			break;
		case AppConstants.ROOM_STATU_LOCK:
			bg.setBackgroundResource(R.drawable.bg_roomitem_simple_rostatu_lock);
			break;
		case AppConstants.ROOM_STATU_AFTER:
			bg.setBackgroundResource(R.drawable.bg_roomitem_simple_rostatu_use);
			break;
		case AppConstants.ROOM_STATU_BEFORE:
			bg.setBackgroundResource(R.drawable.bg_roomitem_simple_rostatu_pay);
			tvStatu.setTextColor(Color.parseColor("#333333"));
			tvRoomName.setTextColor(Color.parseColor("#333333"));
			break;
		case AppConstants.ROOM_STATU_SEE:
			bg.setBackgroundResource(R.drawable.bg_roomitem_simple_rostatu_look);
			break;
		case AppConstants.ROOM_STATU_BUG:
			bg.setBackgroundResource(R.drawable.bg_roomitem_simple_rostatu_bug);
			break;
		case AppConstants.ROOM_STATU_WASH:
			bg.setBackgroundResource(R.drawable.bg_roomitem_simple_rostatu_wash);
			break;
		case AppConstants.ROOM_STATU_TEST:
			bg.setBackgroundResource(R.drawable.bg_roomitem_simple_rostatu_test);
			break;
		default:
			tvStatu.setText("未知");
			bg.setBackgroundResource(R.drawable.bg_roomitem_simple_rostatu_bug);
			break;
		}
	}
	/**
	 * Caches the views of both layouts, so fields for views a layout lacks may stay null.
	 */
	static class ListItemView {
		public View vRoot;
		public ImageView ivRoomStatus;
		public TextView tvRoomStatus;

		public TextView tvRoomName;
		public TextView tvRoomRemark;

		public ImageView ivTwoStatuCall;
		public ImageView ivTwoStatuNoCheckout;
		public ImageView ivTwoStatuNotice;
	}

}
