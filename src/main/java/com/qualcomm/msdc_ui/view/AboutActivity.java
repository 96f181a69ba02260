/*
 * Shows the app version from MSDCUIApplication.sAppVersion under an action bar that has a title, a
 * custom background and an up arrow. Both the up arrow and the back key hand control to the
 * carrier helper's gotoSettingActivity, so leaving this screen opens settings instead of only
 * returning to the previous screen.
 */
package com.qualcomm.msdc_ui.view;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.qualcomm.msdc_ui.CarrierSpecificUIHelperInstanceHolder;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.logger.MSDCUILog;

public class AboutActivity extends Activity{
	private ActionBar actionBar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		MSDCUILog.i("onCreate");
        
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.about);   
        Drawable _drawable = getResources().getDrawable(R.drawable.header_bg_new);
        actionBar.setBackgroundDrawable(_drawable);  		
		setContentView(R.layout.activity_about);
		TextView _version = (TextView)findViewById(R.id.version);
		_version.setText("Version: "+MSDCUIApplication.sAppVersion);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			case android.R.id.home:
				CarrierSpecificUIHelperInstanceHolder.getMsdcuiApplicationHelper().gotoSettingActivity(AboutActivity.this);
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onDestroy() {
		MSDCUILog.i("onDestroy");
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		MSDCUILog.i("onBackPressed");
		super.onBackPressed();
		// Activity.onBackPressed finishes this activity first, and the settings screen is then
		// started from the finishing activity.
		CarrierSpecificUIHelperInstanceHolder.getMsdcuiApplicationHelper().gotoSettingActivity(AboutActivity.this);
	}
}
