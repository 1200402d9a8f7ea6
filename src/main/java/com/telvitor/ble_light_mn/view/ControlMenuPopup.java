/*
 * A focusable popup menu of seven text items, all forwarding clicks to the single listener given
 * to the constructor. initViews inflates the content once and wires every item. The two visibility
 * methods then show or hide the connect, disconnect and change-picture items. A touch listener on
 * the content view dismisses the popup when a touch is released outside the inner menu layout.
 */
package com.telvitor.ble_light_mn.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvitor.ble_light_mn.R;

public class ControlMenuPopup extends PopupWindow implements OnTouchListener {

	private Context context;
	private View contentView;

	private TextView 
					 connectItem,
					 disconnectItem, 
					 turnOnItem, 
					 turnOffItem, 
					 sidelightOnItem, 
					 sidelightOffItem,
					 changePictureItem;
	
	/**
	 * Receives every item's clicks; the clicked View is passed to it, so its id identifies the
	 * item.
	 */
	private OnClickListener clickListener;

	/**
	 * The listener must be stored before initViews, which attaches it to each item.
	 */
	public ControlMenuPopup(Context context, OnClickListener listener) {
		super(context);

		this.context = context;
		this.clickListener = listener;
		initViews();
	}
	
	@SuppressLint("InflateParams")
	private void initViews() {
		contentView = LayoutInflater.from(context)
				.inflate(R.layout.control_menu_view, null);
		setFocusable(true);
		setContentView(contentView);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);

		setBackgroundDrawable(new PaintDrawable());
		connectItem = (TextView) contentView.findViewById(R.id.action_connect);
		disconnectItem = (TextView) contentView.findViewById(R.id.action_disconnect);
		turnOnItem = (TextView) contentView.findViewById(R.id.action_turn_on);
		turnOffItem = (TextView) contentView.findViewById(R.id.action_turn_off);
		sidelightOnItem = (TextView) contentView.findViewById(R.id.action_sidelight_on);
		sidelightOffItem = (TextView) contentView.findViewById(R.id.action_sidelight_off);
		changePictureItem = (TextView) contentView.findViewById(R.id.action_change_picture);
		
		// Touches that the items do not consume reach this listener, which handles dismissal on
		// release outside the menu.
		contentView.setOnTouchListener(this);
		
		// 添加item触发事件
		connectItem.setOnClickListener(clickListener);
		disconnectItem.setOnClickListener(clickListener);
		turnOnItem.setOnClickListener(clickListener);
		turnOffItem.setOnClickListener(clickListener);
		sidelightOnItem.setOnClickListener(clickListener);
		sidelightOffItem.setOnClickListener(clickListener);
		changePictureItem.setOnClickListener(clickListener);
	}

	/**
	 * Always hides both the connect and disconnect items. The picture item's visibility here
	 * depends only on pictureRes, and the power and sidelight items keep whatever visibility they
	 * had.
	 */
	public void setItemsVisible(boolean turnedOn, boolean supportSide, boolean pictureRes) {
		connectItem.setVisibility(View.GONE);
		disconnectItem.setVisibility(View.GONE);
		
		if (pictureRes) {
			changePictureItem.setVisibility(View.VISIBLE);
		} else {
			changePictureItem.setVisibility(View.GONE);
		}
	}
	
	/**
	 *  根据选定蓝牙的情况，控制菜单项的显示。
	 *  
	 * @param connected 连接未连接
	 * @param changePicture 是否显示更换图片项
	 */
	public void setConnectedItems(boolean connected, boolean turnOn, boolean supportSide, boolean changePicture) {
		// Exactly one of connect and disconnect is shown, chosen by connected. changePicture
		// controls the picture item, and the power and sidelight items are left as they are.
		if (connected) {
			connectItem.setVisibility(View.GONE);
			disconnectItem.setVisibility(View.VISIBLE);
		} else {
			connectItem.setVisibility(View.VISIBLE);
			disconnectItem.setVisibility(View.GONE);
			
		}
		if (changePicture) {
			changePictureItem.setVisibility(View.VISIBLE);
		} else {
			changePictureItem.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads the inner layout's bounds, relative to its parent, on each event and compares them
	 * with the touch point. Returning true consumes every touch that reaches the content view.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int top = contentView.findViewById(R.id.control_menu_lay).getTop();
		int left = contentView.findViewById(R.id.control_menu_lay).getLeft();
		int bottom = contentView.findViewById(R.id.control_menu_lay).getBottom();
		int right = contentView.findViewById(R.id.control_menu_lay).getRight();
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Only a release dismisses, so a press or drag outside the menu leaves it open until the
		// finger lifts.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (y < top || y > bottom || x < left || x > right) {
				dismiss();
			}
		}
		return true;
	}
}
