/*
 * Lets the layout act as a Checkable list item by forwarding isChecked, setChecked and toggle to a
 * CheckedTextView that it finds among its children once inflation finishes. If there is no such
 * child, isChecked reports false and the other two calls do nothing.
 */
package com.qualcomm.msdc_ui.uihelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

public class CustomCheckableLayout extends LinearLayout implements
		Checkable {
	/**
	 * Set only by the search that runs after inflation; it stays null if no CheckedTextView is
	 * found.
	 */
	CheckedTextView mCheckedTextView = null;

	public CustomCheckableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		searchCheckedTextView();
	}

	@Override
	public boolean isChecked() {
		boolean _isChecked = false;

		if (mCheckedTextView != null) {
			_isChecked = mCheckedTextView.isChecked();
		}

		return _isChecked;
	}

	@Override
	public void setChecked(boolean checked) {

		if (mCheckedTextView != null) {
			mCheckedTextView.setChecked(checked);
		}
	}

	@Override
	public void toggle() {
		if (mCheckedTextView != null) {
			mCheckedTextView.toggle();
		}
	}

	/**
	 * Looks at direct children and one level inside nested LinearLayouts, so deeper views are not
	 * reached. When several children match, the last one in child order wins.
	 */
	private void searchCheckedTextView() {
		int _childViewCount = getChildCount();

		for (int i = 0; i < _childViewCount; i++) {
			View _childView = getChildAt(i);

			if (_childView instanceof CheckedTextView) {
				mCheckedTextView = (CheckedTextView) _childView;
			} else if (_childView instanceof LinearLayout) {
				searchCheckedTextView((LinearLayout) _childView);
			}
		}
	}
	
	private void searchCheckedTextView(LinearLayout childView) {
		int _childViewCount = childView.getChildCount();
		
		for (int i = 0; i < _childViewCount; i++) {
			View _childView = childView.getChildAt(i);
			
			if (_childView instanceof CheckedTextView) {
				mCheckedTextView = (CheckedTextView) _childView;
			}
		}
	}
}
