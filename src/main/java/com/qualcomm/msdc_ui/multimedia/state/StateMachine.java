/*
 * Holds the settings and lifecycle flags of one multimedia playback session in a single mutable
 * object. It records the chosen player implementation, whether multimedia is enabled, whether the
 * MPD is remembered, the service and surface states, the SurfaceHolder, pending start and seek
 * flags, timed-text and the playback URL. Each getter and setter reads or stores one field with no
 * checks, so callers decide the transitions and no order of calls is enforced. Nothing is
 * synchronized, so callers must coordinate any use of one instance from several threads.
 */
package com.qualcomm.msdc_ui.multimedia.state;

import android.view.SurfaceHolder;

import com.qualcomm.msdc_ui.multimedia.state.States_Enum.MEDIAPLAYER_CHOICE;
import com.qualcomm.msdc_ui.multimedia.state.States_Enum.MPD_STATE;
import com.qualcomm.msdc_ui.multimedia.state.States_Enum.MULTIMEDIA_STATE;
import com.qualcomm.msdc_ui.multimedia.state.States_Enum.SERVICE_STATE;
import com.qualcomm.msdc_ui.multimedia.state.States_Enum.SURFACE_STATE;

public class StateMachine {
	
	/**
	 * Defaults describe a fresh session: the QC-extension player, multimedia enabled, MPD not
	 * remembered, service stopped and no surface yet.
	 */
	private MEDIAPLAYER_CHOICE mediaPlayerChoice = MEDIAPLAYER_CHOICE.ANDROID_QC_EXTENSION;
	private MULTIMEDIA_STATE multiMediaState = MULTIMEDIA_STATE.ENABLED;
	private MPD_STATE mpdState = MPD_STATE.NOT_REMEMBERED;
	private SERVICE_STATE serviceState = SERVICE_STATE.SERVICE_STOPPED;
	private SURFACE_STATE surfaceState = SURFACE_STATE.SURFACE_DESTROYED;
	
	/**
	 * Stays null until setSurfaceHolder is called, and it is set separately from surfaceState, so
	 * the two can disagree unless callers update both.
	 */
	private SurfaceHolder surfaceHolder = null ;
	private boolean wasMediaPlayerPaused = false;
	/**
	 * These pending-action flags start false, and nothing here clears them after use; only their
	 * setters change them.
	 */
	private boolean isMediaPlayerStartNeeded = false;
	private boolean isSeekNeeded = false;
	private boolean isTimedTextEnabled = false;
	private String playbackURL = null;
	
	public MEDIAPLAYER_CHOICE getMediaPlayerChoice() {
		return mediaPlayerChoice;
	}
	public void setMediaPlayerChoice(MEDIAPLAYER_CHOICE mediaPlayerChoice) {
		this.mediaPlayerChoice = mediaPlayerChoice;
	}
	public MULTIMEDIA_STATE getMultiMediaState() {
		return multiMediaState;
	}
	public void setMultiMediaState(MULTIMEDIA_STATE multiMediaState) {
		this.multiMediaState = multiMediaState;
	}
	public MPD_STATE getMpdState() {
		return mpdState;
	}
	public void setMpdState(MPD_STATE mpdState) {
		this.mpdState = mpdState;
	}
	public SERVICE_STATE getServiceState() {
		return serviceState;
	}
	public void setServiceState(SERVICE_STATE serviceState) {
		this.serviceState = serviceState;
	}
	public SURFACE_STATE getSurfaceState() {
		return surfaceState;
	}
	public void setSurfaceState(SURFACE_STATE surfaceState) {
		this.surfaceState = surfaceState;
	}
	public SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}
	public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
		this.surfaceHolder = surfaceHolder;
	}
	public boolean wasMediaPlayerPaused() {
		return wasMediaPlayerPaused;
	}
	public void setWasMediaPlayerPaused(boolean wasMediaPlayerPaused) {
		this.wasMediaPlayerPaused = wasMediaPlayerPaused;
	}
	public boolean isMediaPlayerStartNeeded() {
		return isMediaPlayerStartNeeded;
	}
	public void setMediaPlayerStartNeeded(boolean isMediaPlayerStartNeeded) {
		this.isMediaPlayerStartNeeded = isMediaPlayerStartNeeded;
	}
	public boolean isSeekNeeded() {
		return isSeekNeeded;
	}
	public void setSeekNeeded(boolean isSeekNeeded) {
		this.isSeekNeeded = isSeekNeeded;
	}
	public boolean isTimedTextEnabled() {
		return isTimedTextEnabled;
	}
	public void setTimedTextEnabled(boolean isTimedTextEnabled) {
		this.isTimedTextEnabled = isTimedTextEnabled;
	}
	public String getPlaybackURL() {
		return playbackURL;
	}
	public void setPlaybackURL(String playbackURL) {
		this.playbackURL = playbackURL;
	}
}
