/*
 * Manages timed-text data files in a QCTimedText directory at the root of external storage. A
 * caller records the active service handle with setServiceHandleInStartedState;
 * createTimedTextDataFile then makes the directory if needed, plus an empty file named after that
 * handle. cleanUpTimedTextDir deletes what the directory holds. Each file operation first checks
 * that storage is mounted, and prints and swallows exceptions, so callers get no failure signal.
 * mTimedTextValue is a plain value held for callers.
 */
package com.qualcomm.msdc_ui.uihelper;

import android.os.Environment;

import com.qualcomm.msdc_ui.logger.MSDCUILog;

import java.io.BufferedWriter;
import java.io.File;

public class TimedTextSupport {

	private StringBuilder mStringBuilder = null;
	private BufferedWriter mBufferedWriter = null;
	private final String qcTimedTextDirPath = Environment
			.getExternalStorageDirectory() + File.separator + "QCTimedText";
	private final String qcTimedTextFileNamePrefix = "QCTimedText_ServiceHandle_";
	/**
	 * Stays -1 until a handle is set; creating a file before then yields
	 * QCTimedText_ServiceHandle_-1.txt.
	 */
	private int mServiceHandleInStartedState = -1;
	private long mTimedTextValue = 0;

	public long getmTimedTextValue() {
		return mTimedTextValue;
	}

	public void setmTimedTextValue(long mTimedTextValue) {
		this.mTimedTextValue = mTimedTextValue;
	}

	/**
	 * cleanUpTimedTextDir()
	 * 
	 * Deletes the files in the timed text directory
	 * 
	 * @return void
	 * 
	 */
	public void cleanUpTimedTextDir() {
		MSDCUILog.i("cleanUpTimedTextDir");

		try {
			if (isExternalStorageWritable()) {
				File _qcTimedTextDir = new File(qcTimedTextDirPath);

				if (_qcTimedTextDir.exists() && _qcTimedTextDir.isDirectory()) {
					MSDCUILog.i("_qcTimedTextDir exists");

					File[] _qcTimedTextDataFileList = _qcTimedTextDir
							.listFiles();
					MSDCUILog.i("_qcTimedTextDataFileList length = "
							+ _qcTimedTextDataFileList.length);

					if (_qcTimedTextDataFileList != null
							&& _qcTimedTextDataFileList.length > 0) {
						for (File _file : _qcTimedTextDataFileList) {
							// File.delete returns false, without error, for a subdirectory that
							// still has entries, so only files and empty subdirectories are
							// removed; the results are not checked.
							_file.delete();
						}

						MSDCUILog.i("QCTimedTextDir cleanUp completed");
					} else {
						MSDCUILog.i("_qcTimedTextDir is empty");
					}
				} else {
					MSDCUILog.i("_qcTimedTextDir does not exist");
				}
			} else {
				MSDCUILog.i("external storage is not writable");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * setServiceHandleInStartedState(int serviceHandle)
	 * 
	 * Sets service handle for current service 
	 * 
	 * @param serviceHandle
	 * @return void
	 */
	public void setServiceHandleInStartedState(int serviceHandle) {
		MSDCUILog
				.i("setServiceHandleInStartedState : serviceHandle = "
						+ serviceHandle);
		mServiceHandleInStartedState = serviceHandle;
	}

	/**
	 * createTimedTextDataFile()
	 * 
	 * Creates Timed Text Data File
	 * 
	 * @return void
	 */
	public void createTimedTextDataFile() {
		MSDCUILog.i("createTimedTextDataFile");

		mBufferedWriter = null;

		try {
			if (isExternalStorageWritable()) {
				File _qcTimedTextDir = new File(qcTimedTextDirPath);

				if (_qcTimedTextDir.exists() && _qcTimedTextDir.isDirectory()) {
					MSDCUILog.i("_qcTimedTextDir exists");
					createFile();
				} else {
					MSDCUILog.i("_qcTimedTextDir does not exist");

					// mkdir creates only the last path component, so it fails if the external
					// storage root itself is missing.
					if (_qcTimedTextDir.mkdir()) {
						MSDCUILog.i("directory is created");
						createFile();
					} else {
						MSDCUILog.i("directory creation failed");
					}
				}
			} else {
				MSDCUILog.i("external storage is not writable");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * createFile()
	 * 
	 * Creates file for Timed Text data
	 * @return void
	 */
	private void createFile() {
		MSDCUILog.i("createFile");

		try {
			// Handle 3 gives QCTimedText/QCTimedText_ServiceHandle_3.txt, so each handle has one
			// file that is reused across calls.
			File _qcTimedTextDataFile = new File(qcTimedTextDirPath
					+ File.separator + qcTimedTextFileNamePrefix
					+ mServiceHandleInStartedState + ".txt");

			// An existing file is left as it is, with its content kept.
			if (!_qcTimedTextDataFile.exists()) {
				MSDCUILog.i(_qcTimedTextDataFile.getName()
						+ " file needs to be created");

				if (_qcTimedTextDataFile.createNewFile()) {
					MSDCUILog.i(_qcTimedTextDataFile.getName()
							+ " file is created");
				}
			} else {
				MSDCUILog.i(_qcTimedTextDataFile.getName()
						+ " file already exists");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * isExternalStorageWritable()
	 * 
	 * Checks if external storage is writable
	 * @param void
	 * @return boolean
	 */
	private boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();

		// Only MEDIA_MOUNTED counts; read-only and unmounted states return false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}

		return false;
	}
}
