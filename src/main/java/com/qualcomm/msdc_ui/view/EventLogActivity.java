package com.qualcomm.msdc_ui.view;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc_ui.CarrierSpecificUIHelperInstanceHolder;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.logger.MSDCUILog;

/**
 * Screen showing the event log kept by MSDCLog; Up and Back both lead to the settings screen.
 */
public class EventLogActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MSDCUILog.i("onCreate");

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.event_log);
		Drawable _drawable = getResources().getDrawable(R.drawable.header_bg_new);
		actionBar.setBackgroundDrawable(_drawable);
		setContentView(R.layout.activity_event_log);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read on every resume, so events logged while the screen was away are shown too. The
		// buffer is null until the first event is written.
		StringBuilder _eventLog = MSDCLog.getEventLogBuffer();
		TextView _eventLogText = (TextView) findViewById(R.id.event_log_text);
		if (_eventLog != null && _eventLog.length() > 0) {
			_eventLogText.setText(_eventLog.toString());
		} else {
			_eventLogText.setText(R.string.event_log_empty);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				CarrierSpecificUIHelperInstanceHolder.getMsdcuiApplicationHelper().gotoSettingActivity(EventLogActivity.this);
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		MSDCUILog.i("onBackPressed");
		super.onBackPressed();
		CarrierSpecificUIHelperInstanceHolder.getMsdcuiApplicationHelper().gotoSettingActivity(EventLogActivity.this);
	}
}
