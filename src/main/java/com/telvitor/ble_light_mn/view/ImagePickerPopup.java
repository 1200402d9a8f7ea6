package com.telvitor.ble_light_mn.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.telvitor.ble_light_mn.R;

/**
 * Bottom menu to take a picture with the camera or choose one from the album; the listener gets
 * every item click (the cancel item only dismisses).
 */
public class ImagePickerPopup extends PopupWindow {

	@SuppressLint("InflateParams")
	public ImagePickerPopup(Context context, OnClickListener listener) {
		super(context);
		// With a null parent the layout's root size is not applied, so the width and height are
		// set on the popup below.
		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_image_picker, null);
		// Focusable together with the background drawable lets the popup close on an outside touch
		// or back press.
		setFocusable(true);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new PaintDrawable());

		// The one listener receives all three items and can tell them apart by view id.
		contentView.findViewById(R.id.text_camera).setOnClickListener(listener);
		contentView.findViewById(R.id.text_album).setOnClickListener(listener);
		contentView.findViewById(R.id.text_cancel).setOnClickListener(listener);
	}
}
