/*
 * Shows a user guide image in a WebView. It uses the Chinese image when the locale's country is
 * CN, TW or HK and the English image otherwise. A loading indicator is started through DialogUtil
 * in onCreate, with a value of 1500, before the view exists.
 */
package com.telvitor.ble_light_mn.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.util.DialogUtil;

public class UserGuideFragment extends Fragment implements OnClickListener
{
	private WebView webView;
	
	private void initViews(View view)
	{
		Button menuButton = (Button) view.findViewById(R.id.btn_menu);
		menuButton.setOnClickListener(this);
		
		webView = (WebView) view.findViewById(R.id.webView1);
		WebSettings settings = webView.getSettings();
		// A wide view port together with overview mode scales the content to the screen width, so
		// the image starts fully zoomed out.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.btn_menu:
			((MainActivity) getActivity()).getMenu().toggle();
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		DialogUtil.showLoading(getActivity(), R.string.loading, 1500);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(
				R.layout.fragment_user_guide, container, false);
		
		this.initViews(rootView);
		
		String defaultCountry = this.getResources().getConfiguration().locale
				.getCountry();
		String url = "file:///android_asset/user_guide_en.jpg";
		
		// Calling equalsIgnoreCase on the constants means a null country code simply falls through
		// to the English image, and a lowercase code still matches.
		if ("CN".equalsIgnoreCase(defaultCountry)
				|| "TW".equalsIgnoreCase(defaultCountry)
				|| "HK".equalsIgnoreCase(defaultCountry))
		{
			url = "file:///android_asset/user_guide_cn.jpg";
		}

		webView.loadUrl(url);
		
		return rootView;
	}
}
