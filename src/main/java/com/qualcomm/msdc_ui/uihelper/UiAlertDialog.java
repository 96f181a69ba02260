/*
 * Builds Android dialogs in three layouts: a titled alert with an optional error code, a plain or
 * progress message box, and a storage-location picker that pairs an editable text field with a
 * spinner of the app's external files directories. Each constructor picks a layout and calls one
 * build method, which inflates it, fills its views and sets whether it can be cancelled. The
 * button overrides both configure the builder and record the button in DialogInfo, so the info
 * from getDialogInfo can be passed back to a constructor to rebuild the same alert with its
 * buttons. getDialog returns null until show has been called.
 */
package com.qualcomm.msdc_ui.uihelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.logger.MSDCUILog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class UiAlertDialog extends AlertDialog.Builder {
    private Activity             mOwnerActivity;
    private DialogInfo           mDialogInfo;
    private AlertDialog          mDialog;
    /**
     * Set only by the storage-picker constructor; in every other mode getEditText finds it null
     * and returns an empty string.
     */
    private EditText             mEditText = null;
    private Spinner              mSpinner = null;
    private ArrayAdapter<String> spinnerAdapter = null;

    public UiAlertDialog(String alertTitle, Activity ownerActivity, String alertMessage, String errCode) {
        super(ownerActivity);
        mDialogInfo = new DialogInfo(alertTitle, alertMessage, errCode);
        mOwnerActivity = ownerActivity;
        mDialogInfo.mSingleMessage = false;
        buildAlertDialog();
    }

    public UiAlertDialog(Activity ownerActivity, String alertMessage) {
        super(ownerActivity);
        mDialogInfo = new DialogInfo(null, alertMessage, null);
        mOwnerActivity = ownerActivity;
        mDialogInfo.mSingleMessage = true;
        buildMessageDialog(false);
    }

    public UiAlertDialog(Activity ownerActivity, String alertMessage, boolean bProgress) {
        super(ownerActivity);
        mDialogInfo = new DialogInfo(null, alertMessage, null);
        mOwnerActivity = ownerActivity;
        mDialogInfo.mSingleMessage = true;
        buildMessageDialog(bProgress);
    }

    /**
     * A single-message info contributes only its message to a fresh DialogInfo, so its title,
     * error code and buttons are dropped. Otherwise the same object is kept and its stored buttons
     * are re-applied to this builder.
     */
    public UiAlertDialog(DialogInfo dialogInfo, Activity ownerActivity) {
        super(ownerActivity);
        if(dialogInfo.mSingleMessage) {
            mDialogInfo = new DialogInfo(null, dialogInfo.mAlertMessage, null);
            mOwnerActivity = ownerActivity;
            mDialogInfo.mSingleMessage = true;
            buildMessageDialog(false);
        } else {
            mDialogInfo = dialogInfo;
            mOwnerActivity = ownerActivity;
            mDialogInfo.mSingleMessage = false;
            setButtonHandlers(mDialogInfo);
            buildAlertDialog();
        }
    }

    /**
     * Starts with an empty DialogInfo, so setButtonHandlers in the build step adds nothing; the
     * caller adds buttons afterwards through the overrides below.
     */
    public UiAlertDialog(Activity ownerActivity) {
        super(ownerActivity);
        mDialogInfo = new DialogInfo(null, null, null);
        mOwnerActivity = ownerActivity;
        buildEditTextSpinnerDialog();
    }

    @Override
    public AlertDialog show() {
        mDialog = super.show();
        return mDialog;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence butText, DialogInterface.OnClickListener onClick) {
        AlertDialog.Builder b = super.setNegativeButton(butText, onClick);
        // Recording the button keeps DialogInfo in step with the builder, which lets the dialog be
        // recreated from getDialogInfo.
        mDialogInfo.setNegativeButton(new DialogButton(butText, onClick));
        return b;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence butText, DialogInterface.OnClickListener onClick) {
        AlertDialog.Builder b = super.setPositiveButton(butText, onClick);
        mDialogInfo.setPositiveButton(new DialogButton(butText, onClick));
        return b;
    }

    /**
     * Each call goes through the overrides, so the buttons are also written back into mDialogInfo;
     * when dialogInfo is mDialogInfo, each slot is simply replaced with an equal button.
     */
    private void setButtonHandlers(DialogInfo dialogInfo) {
        if(dialogInfo.mPosButton != null) {
            setPositiveButton(dialogInfo.mPosButton.mButText, dialogInfo.mPosButton.mOnClick);
        }
        if(dialogInfo.mNegButton != null) {
            setNegativeButton(dialogInfo.mNegButton.mButText, dialogInfo.mNegButton.mOnClick);
        }
    }

    private void buildEditTextSpinnerDialog() {
        LayoutInflater inflater = (LayoutInflater)mOwnerActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View editableSpinnerDialogView = inflater.inflate(R.layout.dialog_edittext_spinner, null);
        mEditText = (EditText) editableSpinnerDialogView.findViewById(R.id.editTextStorageLocation);
        // Pre-fills the field with the previously chosen location so an unchanged dialog returns
        // it.
        if(MSDCUIApplication.fdStorageLocation != null && !MSDCUIApplication.fdStorageLocation.isEmpty()) {
            mEditText.setText(MSDCUIApplication.fdStorageLocation);
        }
        mSpinner = (Spinner)editableSpinnerDialogView.findViewById(R.id.spinnerStorageLocation);
        spinnerAdapter = new ArrayAdapter<String>(mOwnerActivity, R.layout.layout_spinner_item, getStorageLocations());
        mSpinner.setAdapter(spinnerAdapter);

        // ArrayAdapter.getPosition returns -1 when the saved location is null or not among the
        // listed directories.
        int position = spinnerAdapter.getPosition(MSDCUIApplication.fdStorageLocation);
        MSDCUILog.i("position = "+position);
        mSpinner.setSelection(position);

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "select storage location" hint entry
                if (position > 0) {
                    String storageLocation = spinnerAdapter.getItem(position);
                    MSDCUILog.i("onItemSelected : position = "+position+" storageLocation = "+storageLocation);
                    // Choosing an entry only copies its path into the text field; the user may
                    // still edit it, and getEditText reads the field, not the spinner.
                    mEditText.setText(storageLocation);
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        setView(editableSpinnerDialogView);
        // Not cancellable, so the dialog can be closed only through its buttons.
        setCancelable(false);
        setButtonHandlers(mDialogInfo);
    }

    private ArrayList<String> getStorageLocations() {
        // Entries can be null for storage that is unavailable; the filter below drops them. For
        // example, two volumes with one unmounted give a list of the hint plus one path.
        File[] storageLocationArray = mOwnerActivity.getExternalFilesDirs(null);
        MSDCUILog.i("getStorageLocations : storageLocationArray = "+Arrays.toString(storageLocationArray));
        ArrayList<String> storageLocations = new ArrayList<String>();
        // The hint string is always index 0, which the selection listener skips.
        storageLocations.add(mOwnerActivity.getString(R.string.select_storage_location));
        for(File storageLocation :storageLocationArray) {
            if (storageLocation != null && storageLocation.getPath() != null && !storageLocation.getPath().isEmpty()) {
                storageLocations.add(storageLocation.getPath());
            }
        }
        MSDCUILog.i("getStorageLocations : storageLocations = "+storageLocations.toString());
        return storageLocations;
    }

    public String getEditText() {
        String text = "";
        if(mEditText != null && mEditText.getText() != null) {
            text = mEditText.getText().toString();
            MSDCUILog.i("getEditText : text = "+text);
        }
        // Strips every newline, carriage return and tab anywhere in the text, so a pasted
        // "/storage/x\n" becomes "/storage/x".
        text = text.replaceAll("[\n\r\t]", "");
        MSDCUILog.i("getEditText : after removing new line charactertext = "+text);
        return text;
    }

    private void buildAlertDialog() {
        setTitle(mDialogInfo.mAlertTitle);
        LayoutInflater inflater = (LayoutInflater)mOwnerActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_alert, null);
        setMessage(R.id.AlertMessage, layout, mDialogInfo.mAlertMessage);
        // Without an error code the view is made INVISIBLE rather than GONE, so it still takes its
        // space in the layout.
        if(mDialogInfo.mErrorCode != null) {
            setMessage(R.id.AlertErrorCode, layout, mDialogInfo.mErrorCode);
        } else {
            View errorCodeView = layout.findViewById(R.id.AlertErrorCode);
            errorCodeView.setVisibility(View.INVISIBLE);
        }
        setView(layout);
        // Alerts must be dismissed through a button, unlike message dialogs, which are
        // cancellable.
        setCancelable(false);
    }

    private void buildMessageDialog(boolean bProgress) {
        LayoutInflater inflater = (LayoutInflater)mOwnerActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout;
        // The progress layout differs only in its view file; both layouts are expected to hold the
        // dialogMessage text view.
        if(bProgress) {
            layout = inflater.inflate(R.layout.dialog_custom_progress, null);
        } else {
            layout = inflater.inflate(R.layout.dialog_custom, null);
        }
        setMessage(R.id.dialogMessage, layout, mDialogInfo.mAlertMessage);
        setView(layout);
        setCancelable(true);
    }

    /**
     * qtitle is the id of the TextView to fill and alertTitle is the text placed in it; despite
     * the names, it is used for messages and error codes as well.
     */
    private void setMessage(int qtitle, View layout, String alertTitle) {
        TextView alertMessageView = (TextView) layout.findViewById(qtitle);
        alertMessageView.setText(alertTitle);
    }

    public AlertDialog getDialog() {
        return mDialog;
    }

    public DialogInfo getDialogInfo() { return mDialogInfo; }

    /**
     * Holds what is needed to rebuild an alert; it is an inner class, so creating one needs an
     * enclosing UiAlertDialog.
     */
    public class DialogInfo {
        private String 	     mAlertTitle;
        private String 	     mAlertMessage;
        private String 	     mErrorCode;
        private boolean      mSingleMessage = false;
        private DialogButton mPosButton;
        private DialogButton mNegButton;

        public DialogInfo(String alertTitle, String alertMessage, String errCode) {
            mAlertTitle = alertTitle;
            mAlertMessage = alertMessage;
            mErrorCode = errCode;
        }

        public void setPositiveButton(DialogButton posButton) {
            mPosButton = posButton;
        }

        public void setNegativeButton(DialogButton negButton) {
            mNegButton = negButton;
        }

        /**
         * Checks only the message, so an info with a title or buttons but no message still counts
         * as empty.
         */
        public boolean isEmpty() {
            return (mAlertMessage == null || mAlertMessage.equals("")) ? true : false;
        }
    }

    /**
     * Pairs a button label with its click listener so the button can be re-applied to a new
     * builder.
     */
    private class DialogButton {
        private CharSequence 				mButText;
        private DialogInterface.OnClickListener 	mOnClick;

        public DialogButton(CharSequence butText, DialogInterface.OnClickListener onClick) {
            mButText = butText;
            mOnClick = onClick;
        }
    }
}
