/*
 * Adapts a QCDashPlayer to the IMSDCMediaPlayer interface, running one player instance through its
 * life from three kinds of input: UI commands such as start, pause, seek, mute and track choice;
 * streaming-service and MPD notifications; and SurfaceHolder callbacks. A StateMachine holds the
 * flags these inputs share, namely the multimedia, surface, service and MPD states and the
 * deferred start, seek and pause needs, and most public methods do nothing unless the multimedia
 * state is ENABLED. A playback session begins in startNewPlaybackSession, which releases any old
 * player, creates a new one, attaches a listener and prepares the stored URL. The listener's READY
 * event then starts playback and reports back through IMSDCMediaPlayerStateListener. When no
 * surface exists yet, a start is kept as a flag and carried out later from surfaceCreated.
 */
package com.qualcomm.msdc_ui.multimedia.impl;

import android.view.SurfaceHolder;
import android.widget.Toast;

import com.qualcomm.dashplayer.api.QCDashPlayer;
import com.qualcomm.dashplayer.api.QCDashPlayerFactory;
import com.qualcomm.dashplayer.api.QCDashPlayerListener;
import com.qualcomm.dashplayer.api.QCDashPlayerMediaType;
import com.qualcomm.dashplayer.api.QCDashPlayerRepositionRangeInfo;
import com.qualcomm.dashplayer.api.QCDashPlayerState;
import com.qualcomm.dashplayer.api.QCDashPlayerSubtitleLayout;
import com.qualcomm.msdc_ui.MSDCUIApplication;
import com.qualcomm.msdc_ui.logger.MSDCUILog;
import com.qualcomm.msdc_ui.multimedia.IMSDCMediaPlayer;
import com.qualcomm.msdc_ui.multimedia.IMSDCMediaPlayerStateListener;
import com.qualcomm.msdc_ui.multimedia.state.StateMachine;
import com.qualcomm.msdc_ui.multimedia.state.States_Enum.MEDIAPLAYER_CHOICE;
import com.qualcomm.msdc_ui.multimedia.state.States_Enum.MPD_STATE;
import com.qualcomm.msdc_ui.multimedia.state.States_Enum.MULTIMEDIA_STATE;
import com.qualcomm.msdc_ui.multimedia.state.States_Enum.SERVICE_STATE;
import com.qualcomm.msdc_ui.multimedia.state.States_Enum.SURFACE_STATE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registered as its own SurfaceHolder callback in the constructor, so surface creation and
 * destruction feed the same state machine as the playback commands do.
 */
public class MSDCDashPlayerImpl implements IMSDCMediaPlayer,SurfaceHolder.Callback {
	
	/**
	 * Null until startNewPlaybackSession creates a player and null again after releaseMediaPlayer;
	 * most public methods check it for null before use.
	 */
	private QCDashPlayer mQCDashPlayer = null;
	private QCDashPlayerSubtitleLayout mQCDashPlayerSubtitleLayout = null;
	/**
	 * Receives the started, paused, stopped, completed and error notifications produced by this
	 * class.
	 */
	private IMSDCMediaPlayerStateListener mMsdcMediaPlayerStateListener = null;
	/**
	 * Shared state read and written by the commands, the service notifications and the surface
	 * callbacks; the deferred-start logic depends on it.
	 */
	private StateMachine mStateMachine = null;
	/**
	 * Last value given to turnOnTimedText or turnOffTimedText; onCaptionsTrackFound applies it to
	 * the player once captions appear.
	 */
	private boolean mTimedTextEnabled = false;
	
	public MSDCDashPlayerImpl(IMSDCMediaPlayerStateListener pIMSDCMediaPlayerStateListener, SurfaceHolder pSurfaceHolder,MEDIAPLAYER_CHOICE mpChoice, QCDashPlayerSubtitleLayout mSubtitleLayout) 
	{
		MSDCUILog.i("MSDCDashPlayerImpl");
		mStateMachine = new StateMachine();
		// Only a QC_DASHPLAYER choice is stored in the state machine; any other value is just
		// logged, and doesQCDashPlayerClassPresent later compares against whatever choice is
		// stored.
		if(mpChoice == MEDIAPLAYER_CHOICE.QC_DASHPLAYER){
			mStateMachine.setMediaPlayerChoice(mpChoice);
		}else{
			MSDCUILog.i("MSDCDashPlayerImpl MEDIAPLAYER_CHOICE is not mentioned as QC_DASHPLAYER");
		}
		mStateMachine.setSurfaceHolder(pSurfaceHolder);
		// Registering here makes surfaceCreated and surfaceDestroyed drive deferred starts and
		// releases for as long as this object exists.
		pSurfaceHolder.addCallback(this);
		mMsdcMediaPlayerStateListener = pIMSDCMediaPlayerStateListener;
		mQCDashPlayerSubtitleLayout = mSubtitleLayout;
	}
	
	@Override
	public void setMultiMediaState(MULTIMEDIA_STATE multiMediaState) 
	{
		MSDCUILog.i("setMultiMediaState : multiMediaState = " + multiMediaState);
		mStateMachine.setMultiMediaState(multiMediaState);
	}
	
	@Override
	public void setTimedTextState(boolean isTimedTextEnabled) 
	{
		MSDCUILog.i("setTimedTextState : isTimedTextEnabled = " + isTimedTextEnabled);
		mStateMachine.setTimedTextEnabled(isTimedTextEnabled);
	}
	
	@Override
	public void setPlaybackURL(String playbackURL) 
	{
		MSDCUILog.i("setPlaybackURL : playbackURL = " + playbackURL);
		mStateMachine.setPlaybackURL(playbackURL);
	}
	
	@Override
	public long getCurrentPlaybackPosition() 
	{
		MSDCUILog.i("getCurrentPlaybackPosition");
		// Returns 0 when multimedia is disabled or no player exists, so position 0 can also mean
		// there is no player.
		long _currentPosition = 0;
		if(mStateMachine.getMultiMediaState().equals(MULTIMEDIA_STATE.ENABLED)){
			if(mQCDashPlayer != null){
				_currentPosition = mQCDashPlayer.getCurrentPosition();
				MSDCUILog.i("getCurrentPlaybackPosition : _currentPosition = " + _currentPosition);
			}
		}else{
			MSDCUILog.i("getCurrentPlaybackPosition : multi media flag false");
		}
		return _currentPosition;
	}
		
	@Override
	public long[] getTSBBoundaries()
	{
		MSDCUILog.i("getTSBBoundaries");
		// A new long[2] holds zeros, so the result is {0, 0} when multimedia is disabled or the
		// player is null or not READY; a READY player with no reposition range gives {-1, -1} from
		// getTSBRangeValues.
		long[] _tsbBoundaries = new long[2];
		
		if(mStateMachine.getMultiMediaState().equals(MULTIMEDIA_STATE.ENABLED)){
			if(mQCDashPlayer != null && mQCDashPlayer.getPlaybackState()==QCDashPlayerState.STATE_READY)
        	{
    			MSDCUILog.i("getTSBBoundaries : mQCDashPlayer is not null");
    			_tsbBoundaries = getTSBRangeValues();
        	}
        	else{
        		MSDCUILog.i("getTSBBoundaries : mQCDashPlayer is null or not in STATE_READY");
        	}
		}else{
			MSDCUILog.i("getTSBBoundaries : multi media flag false");
		}
		return _tsbBoundaries;
	}
	
	/**
	 * Reads the player's reposition range into {lower, upper}, with -1 for both when the player
	 * reports no range; callers must make sure mQCDashPlayer is non-null. Example: a range from
	 * 1000 to 61000 returns {1000, 61000}.
	 */
	private long[] getTSBRangeValues()
	{		
		long lowerBoundaryValue = -1;
		long upperBoundaryValue = -1;
		QCDashPlayerRepositionRangeInfo repositionRangeInfo = mQCDashPlayer.getRepositionRange();

		if(repositionRangeInfo != null)
		{
			lowerBoundaryValue = repositionRangeInfo.getLowerBoundary();
			upperBoundaryValue = repositionRangeInfo.getUpperBoundary();
			MSDCUILog.i("getTSBRangeValues : mSeekLowerBoundary = " + lowerBoundaryValue + " mSeekUpperBoundary = " + upperBoundaryValue);
		}
		else
		{
			MSDCUILog.i("getTSBRangeValues : repositionRangeInfo is null");
		}
		long[] _tsbRanges = {lowerBoundaryValue,upperBoundaryValue};
		MSDCUILog.i("getTSBRangeValues : return lowerBoundary = " + _tsbRanges[0] + ", upperBoundary = " + _tsbRanges[1]);
		return _tsbRanges;	
	}
	
	@Override
	public boolean isMediaPlayerPlaying() 
	{
		boolean _isPlaying = false;
		if(mStateMachine.getMultiMediaState().equals(MULTIMEDIA_STATE.ENABLED)){
			 if(mQCDashPlayer !=  null &&  mQCDashPlayer.isPlaying()) 
			 {
				_isPlaying = true;
			 }
		}else{
			MSDCUILog.i("isMediaPlayerPlaying : multi media flag false");
		}
		MSDCUILog.i("isMediaPlayerPlaying = " + _isPlaying);
		return _isPlaying;
	}

	
	@Override
	public boolean doesQCMediaPlayerExist()
	{
		boolean _isQCMediaPlayerPresentOnDevice = false;
		try
		{
			// True only when multimedia is ENABLED, the stored choice is QC_DASHPLAYER, a player
			// exists and it reports a reposition range; a {-1, -1} range counts as absent. Unlike
			// getTSBBoundaries, this check does not require the READY state.
			if(mStateMachine.getMultiMediaState().equals(MULTIMEDIA_STATE.ENABLED)){
				if(doesQCDashPlayerClassPresent()){
					MSDCUILog.i("doesQCMediaPlayerExist : class is present");
					
					if(mQCDashPlayer != null)
					{
						MSDCUILog.i("doesQCMediaPlayerExist : mQCDashPlayer not null");
						long tsbRangeValues[] = getTSBRangeValues();
						if(tsbRangeValues[0] == -1 || tsbRangeValues[1] == -1)
						{
							MSDCUILog.i("doesQCMediaPlayerExist : getTSBRangeValues values are empty");
							_isQCMediaPlayerPresentOnDevice = false;
						}else
						{	
							_isQCMediaPlayerPresentOnDevice = true;
						}
					}
					else
					{
						MSDCUILog.i("doesQCMediaPlayerExist : mQCDashPlayer is null");
					}
				}else{
					MSDCUILog.i("doesQCMediaPlayerExist : class is not present");
				}
			}else{
				MSDCUILog.i("doesQCMediaPlayerExist : multi media flag false");
			}
		}
		catch(NoSuchMethodError nsm)
		{
			nsm.printStackTrace();
			_isQCMediaPlayerPresentOnDevice = false;
			MSDCUILog.i("doesQCMediaPlayerExist : " + nsm.toString());
		}
		finally
		{
			MSDCUILog.i("doesQCMediaPlayerExist : isQCMediaPlayerPresentOnDevice = " + _isQCMediaPlayerPresentOnDevice);
		}
		return _isQCMediaPlayerPresentOnDevice;
	}
	
	
	@Override
	public void releaseMediaPlayer() 
	{
		MSDCUILog.i("releaseMediaPlayer");
		if(mStateMachine.getMultiMediaState().equals(MULTIMEDIA_STATE.ENABLED)){
			MSDCUILog.i("releaseMediaPlayer : multi media flag true");
				if(mQCDashPlayer != null) 
				{
					// Stop and onPlaybackStopped happen only for a playing player; a paused player
					// is released without a stopped notification.
					if(mQCDashPlayer.isPlaying())
					{	
						try
						{
							mQCDashPlayer.stop();
							mMsdcMediaPlayerStateListener.onPlaybackStopped();
						}
						catch(IllegalStateException  ise)
						{
							// An IllegalStateException from stop is logged, and the release below
							// still runs.
							MSDCUILog.i("IllegalStateException in releaseMediaPlayer");
						}
					}
					mQCDashPlayer.release();
					// Later null checks rely on this field being cleared, and so does
					// handlePauseStateOnResume when it chooses between resuming and starting a new
					// session.
					mQCDashPlayer = null;
				}
		}else{
			MSDCUILog.i("releaseMediaPlayer : multi media flag false");
		}
	}
	
	@Override
	public void startNewPlaybackSession()
	{
		MSDCUILog.i("startNewPlaybackSession");
		
		if(mStateMachine.getMultiMediaState().equals(MULTIMEDIA_STATE.ENABLED)){
			MSDCUILog.i("startNewPlaybackSession : multi media flag true");
			// Any previous player is released first, so this class holds at most one player
			// instance.
			releaseMediaPlayer();
			try {
				createMediaPlayer();
				if(mQCDashPlayer != null) 
				{				
					// The listener is attached before prepare, so it is already in place for the
					// state changes prepare leads to, including the READY state that starts
					// playback.
					addListeners();
					// Without a URL the new player stays created but is never prepared.
					if(mStateMachine.getPlaybackURL() != null) 
					{
						mQCDashPlayer.prepare(mStateMachine.getPlaybackURL(), null);
						MSDCUILog.i("url " + mStateMachine.getPlaybackURL());
						MSDCUILog.i("mSurfaceHolder " + mStateMachine.getSurfaceHolder());
						// The surface comes from the holder last stored by the constructor or by
						// surfaceCreated.
						mQCDashPlayer.setSurface(mStateMachine.getSurfaceHolder().getSurface());
					}
					else
					{
						MSDCUILog.i("startNewPlaybackSession : getPlaybackUrl is null");
					}
				}
				else
				{
					MSDCUILog.i("mQCDashPlayer is null");
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				handleSessionStartFailure();
			} catch (SecurityException e) {
				e.printStackTrace();
				handleSessionStartFailure();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				handleSessionStartFailure();
			} catch (Exception e) {
				e.printStackTrace();
				handleSessionStartFailure();
			}
		}else{
			MSDCUILog.i("startNewPlaybackSession : multi media flag false");
		}		
	}
	
	@Override
	public void pauseMediaPlayer()
	{
		MSDCUILog.i("pauseMediaPlayer");

		if(mStateMachine.getMultiMediaState().equals(MULTIMEDIA_STATE.ENABLED)){
			MSDCUILog.i("pauseMediaPlayer : multi media flag true");

			// Only a playing player is paused and reported; the wasMediaPlayerPaused flag is not
			// changed here.
			if(mQCDashPlayer != null && mQCDashPlayer.isPlaying())        	
			{
				MSDCUILog.i("pauseMediaPlayer : mQCDashPlayer.isPlaying");
				handlePause();
				MSDCUILog.i("pauseMediaPlayer : mQCDashPlayer.isPlaying : paused now");
				mMsdcMediaPlayerStateListener.onPlaybackPaused(); 
	        }
			else
	        {
	        	MSDCUILog.i("pauseMediaPlayer : media player is not playing : pause() is not invoked");
	        }
		}else{
			MSDCUILog.i("pauseMediaPlayer : multi media flag false");
		}
		
	}
	
	@Override
	public void startMediaPlayer()
	{
		MSDCUILog.i("startMediaPlayer");
		if(mStateMachine.getMultiMediaState().equals(MULTIMEDIA_STATE.ENABLED)){
			MSDCUILog.i("startMediaPlayer : multi media flag true");
			// A null player also takes the else branch, where handlePauseStateOnResume either
			// resumes, starts a new session or defers until the surface exists.
			if(mQCDashPlayer != null && mQCDashPlayer.isPlaying())   
			{
				MSDCUILog.i("startMediaPlayer : mQCDashPlayer is playing : start() is not called");
	        }else {
	        	MSDCUILog.i("startMediaPlayer : mQCDashPlayer.isNotPlaying");
	        	handlePauseStateOnResume();
	        }
		}else{
			MSDCUILog.i("startMediaPlayer : multi media flag false");
		}
		
	}
	
	@Override
	public void seekTo(int actaulSeekBarProgress)
	{
		MSDCUILog.i("seekTo : actaulSeekBarProgress = " + actaulSeekBarProgress);
		if(mStateMachine.getMultiMediaState().equals(MULTIMEDIA_STATE.ENABLED)){
			if(mQCDashPlayer != null)
			{
				// The progress value goes to the player's seekTo unchanged, so it must use the
				// same position units that getTSBBoundaries returns.
				handleSeek(actaulSeekBarProgress);
			}
			else
			{
				MSDCUILog.i("seekTo : mQCDashPlayer is NULL");
			}
		}else{
			MSDCUILog.i("seekTo : multi media flag false");
		}
	}
	
	@Override
	public void goToLivePlaybackPosition()
	{
		if(mStateMachine.getMultiMediaState().equals(MULTIMEDIA_STATE.ENABLED)){
			long[] _tsbBoundaries = getTSBBoundaries();
			MSDCUILog.i("goToLivePlaybackPosition : mSeekUpperBoundary = " + _tsbBoundaries[1]);
			// Seeks to the upper boundary, only when the player is READY and reports a reposition
			// range.
			if(mQCDashPlayer != null && mQCDashPlayer.getPlaybackState()==QCDashPlayerState.STATE_READY && _tsbBoundaries[1] != -1){
				// The upper boundary is narrowed from long to int before the seek. Example:
				// boundaries {1000, 61000} seek to 61000.
				seekTo((int)_tsbBoundaries[1]);
			}else{
				MSDCUILog.i("goToLivePlaybackPosition : live position not available");
			}
		}else{
			MSDCUILog.i("goToLivePlaybackPosition : multi media flag false");
		}
		
	}
	
	@Override
	public void streamingServiceStarted(boolean isStartNeeded)
	{
		MSDCUILog.i("streamingServiceStarted : isStartNeeded = " + isStartNeeded);
		
		// The service state is stored even when multimedia is disabled, because
		// handleSurfaceCreatedCallback later requires SERVICE_STARTED before it starts a session.
		mStateMachine.setServiceState(SERVICE_STATE.SERVICE_STARTED);
		
		if(mStateMachine.getMultiMediaState().equals(MULTIMEDIA_STATE.ENABLED)){
			if(isStartNeeded)
			{
				handlePauseStateOnResume();
			}
			else
			{
				MSDCUILog.i("streamingServiceStarted : service started ignored since isStartNeeded is " + isStartNeeded);
			}
		}else{
			MSDCUILog.i("streamingServiceStarted : multi media flag false");
		}
	}
	
	@Override
	public void streamingServiceStalled()
	{
		MSDCUILog.i("streamingServiceStalled");
		
		// Recorded before the multimedia check, as in streamingServiceStarted.
		mStateMachine.setServiceState(SERVICE_STATE.SERVICE_STALLED);

		if(mStateMachine.getMultiMediaState().equals(MULTIMEDIA_STATE.ENABLED)){
			if(mQCDashPlayer != null)        	
			{
				// A pause caused by a stall is reported as an ordinary pause through
				// onPlaybackPaused.
				if(mQCDashPlayer.isPlaying())
				{
					handlePause();
					MSDCUILog.i("streamingServiceStalled : mQCDashPlayer.isPlaying : paused now");
					mMsdcMediaPlayerStateListener.onPlaybackPaused(); 
				}
				else
				{
					MSDCUILog.i("streamingServiceStalled notification received when playback is in pause state.");
				}
			}
			else
			{
				MSDCUILog.i("streamingServiceStalled notification received when media player is null. Ignoring stalled notification.");
			}
		}else{
			MSDCUILog.i("streamingServiceStalled : multi media flag false");
		}
	}
	
	@Override
	public void streamingServiceStopped()
	{
		MSDCUILog.i("streamingServiceStopped");
		
		// Only the state is recorded; this method leaves the player untouched.
		mStateMachine.setServiceState(SERVICE_STATE.SERVICE_STOPPED);
	}
	
	@Override
	public void mpdUpdated()
	{
		MSDCUILog.i("mpdUpdated");
		
		// REMEMBERED is set first and cleared only after a new session has started. A paused or
		// absent player leaves it set, so a later resume through handlePauseStateOnResume starts a
		// fresh session instead of resuming the old one.
		mStateMachine.setMpdState(MPD_STATE.REMEMBERED);
		
		if(mStateMachine.getMultiMediaState().equals(MULTIMEDIA_STATE.ENABLED)){
			if(mQCDashPlayer != null)        	
			{
				if(mQCDashPlayer.isPlaying())
				{
					startNewPlaybackSession();
					mStateMachine.setMpdState(MPD_STATE.NOT_REMEMBERED);
				}
				else
				{
					MSDCUILog.i("mpdUpdated : mQCDashPlayer is paused. mpdUpdated remembered.");
				}
			}
		}else{
			MSDCUILog.i("mpdUpdated : multi media flag false");
		}
		
	}
	
	@Override
	public void mute()
	{
		MSDCUILog.i("mute");
		if(mStateMachine.getMultiMediaState().equals(MULTIMEDIA_STATE.ENABLED)){
			if(mQCDashPlayer != null)        	
			{
				try 
				{
					// An IllegalStateException from setMute is printed and otherwise ignored;
					// unmute handles it the same way.
					mQCDashPlayer.setMute(true);
					MSDCUILog.i("mute : setVolume() called with 0.0f");
				} 
				catch (IllegalStateException e)
				{
					e.printStackTrace();
				}
			}else
			{
				MSDCUILog.i("mute : mediaPlayer is null");
			}
		}else{
			MSDCUILog.i("mute : multi media flag false");
		}
	}
	
	@Override
	public void unmute()
	{
		MSDCUILog.i("unmute");
		if(mStateMachine.getMultiMediaState().equals(MULTIMEDIA_STATE.ENABLED)){
			if(mQCDashPlayer != null)        	
			{
				try
				{
					mQCDashPlayer.setMute(false);
					MSDCUILog.i("unmute : setVolume() called with 1.0f");
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} 
			}else
			{
				MSDCUILog.i("unmute : mediaPlayer is null");
			}
		}else{
			MSDCUILog.i("unmute : multi media flag false");
		}
	}
	
	@Override
	public void turnOnTimedText() 
	{
		MSDCUILog.i("turnOnTimedText");
		setTimedText(true);
	}
	
	@Override
	public void turnOffTimedText() 
	{
		MSDCUILog.i("turnOffTimedText");
		setTimedText(false);
	}

	/**
	 * Kept for the next session's addListeners and onCaptionsTrackFound, and applied at once to a
	 * player that has already found captions.
	 */
	private void setTimedText(boolean enabled)
	{
		mTimedTextEnabled = enabled;
		mStateMachine.setTimedTextEnabled(enabled);
		// Applied only when the player already has text tracks; otherwise onCaptionsTrackFound
		// applies mTimedTextEnabled once captions are found.
		if(mQCDashPlayer != null && mQCDashPlayer.getTrackCount(QCDashPlayerMediaType.TYPE_TEXT) > 0){
			mQCDashPlayer.enableTimedText(enabled);
		}
	}
	
	@Override
	public void resetHistory()
	{
		MSDCUILog.i("resetHistory");
		// Clearing these flags keeps a later surfaceCreated or resume from replaying a pause, a
		// deferred start or a pending seek left from an earlier session, and SERVICE_STOPPED
		// blocks the new-session branch of handleSurfaceCreatedCallback until
		// streamingServiceStarted runs again.
		mStateMachine.setWasMediaPlayerPaused(false);
		mStateMachine.setMediaPlayerStartNeeded(false);
		mStateMachine.setSeekNeeded(false);
		mStateMachine.setServiceState(SERVICE_STATE.SERVICE_STOPPED);
	}
	
	@Override	
	public int getSelectedTrack(QCDashPlayerMediaType mediaType) {
		// Without a player 0 is returned, the same value as a selected first track.
		if(mQCDashPlayer != null)      
			return mQCDashPlayer.getSelectedTrack(mediaType);
		else
			return 0;
	}
	
	@Override
	public int getTrackCount(QCDashPlayerMediaType mediaType) {
		// Returns 0 without a player.
		if(mQCDashPlayer != null){
			MSDCUILog.i("No of Tracks " + mQCDashPlayer.getTrackCount(mediaType)+" for Media Type " + mediaType);
			return mQCDashPlayer.getTrackCount(mediaType);
		}else
			return 0;
	}
	
	@Override
	public List<String> getTrackFormatDesc(QCDashPlayerMediaType mediaType) {
		// Returns null without a player; otherwise the list has one entry per track, so its size
		// equals the track count, and zero tracks give an empty list.
		List<String> arr = new ArrayList<String>();
		if(mQCDashPlayer != null){  
			int mTrackCT = mQCDashPlayer.getTrackCount(mediaType);
			for(int i=0; i<mTrackCT; i++){
				mQCDashPlayer.getTrackFormat(mediaType, i);
				arr.add("language");
			}
		}else
			return null;
		return arr;
	}
	
	@Override
	public void setSelectedTrack(QCDashPlayerMediaType mediaType, int trackNo){
		if(mQCDashPlayer != null){
			MSDCUILog.i("Set captions track " + trackNo);
			mQCDashPlayer.setSelectedTrack(mediaType, trackNo);
		}
	}

	@Override
	public List<String> getCaptionTracks(){
		List<String> captionLanguagesArr = null;
		if(mQCDashPlayer != null){
			MSDCUILog.i("Get captions Tracks.");
			// Arrays.asList wraps the returned array in a fixed-size list, so callers cannot add
			// or remove entries; null is returned when no player exists.
			captionLanguagesArr = Arrays.asList(mQCDashPlayer.getCaptionsLanguages());
		}
		return captionLanguagesArr;
	}
	
	@Override
	public void disableCaptions(){
		if(mQCDashPlayer != null){
			MSDCUILog.i("Disable captions. ");
			// Has no effect without a player, and onCaptionsTrackFound turns captions on again in
			// each new session.
			mQCDashPlayer.enableCaptions(false);
		}
	}
	
	@Override
	public void enableCaptions(){
		if(mQCDashPlayer != null){
			MSDCUILog.i("enable captions. ");
			mQCDashPlayer.enableCaptions(true);
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height)
	{
		MSDCUILog.i("surfaceChanged");
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
	        MSDCUILog.i("surfaceCreated");

			// The surface state and holder are stored before the multimedia check, so a later
			// start or resume uses this surface.
			mStateMachine.setSurfaceState(SURFACE_STATE.SURFACE_CREATED);
			mStateMachine.setSurfaceHolder(holder);
			
			if(mStateMachine.getMultiMediaState().equals(MULTIMEDIA_STATE.ENABLED)){
				handleSurfaceCreatedCallback();
			}else{
				MSDCUILog.i("surfaceCreated : multi media flag false");
			}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		MSDCUILog.i("surfaceDestroyed");

		// When multimedia is disabled the surface state stays SURFACE_CREATED, because only
		// handleSurfaceDestroyedCallback records the destruction.
		if(mStateMachine.getMultiMediaState().equals(MULTIMEDIA_STATE.ENABLED)){
			handleSurfaceDestroyedCallback();
		}else{
			MSDCUILog.i("isMediaPlayerPlaying : multi media flag false");
		}
	}
	
	private boolean isAudioOnlyService()
	{
		MSDCUILog.i("isAudioOnlyService");
		boolean _isAudioOnlyService = false;
	MSDCUILog.i("isAudioOnlyService Video = "+mQCDashPlayer.getTrackCount(QCDashPlayerMediaType.TYPE_VIDEO));
	MSDCUILog.i("isAudioOnlyService Audio = "+mQCDashPlayer.getTrackCount(QCDashPlayerMediaType.TYPE_AUDIO));
	MSDCUILog.i("isAudioOnlyService METADATA = "+mQCDashPlayer.getTrackCount(QCDashPlayerMediaType.TYPE_METADATA));
		return _isAudioOnlyService;
	}
	
	private void handlePause()
	{
		MSDCUILog.i("handlePause");
		// Callers check for a non-null player before calling this; handleSeek relies on the same
		// check.
		mQCDashPlayer.pause();
	}
	
	private void handleSeek(int progress)
	{
		MSDCUILog.i("handleSeek");
		mQCDashPlayer.seekTo(progress);
	}
	
	private void handleSessionStartFailure()
	{
		MSDCUILog.i("handleSessionStartFailure");
		// The player is released before the listener hears of the error; 0 is the only error code
		// this class reports.
		releaseMediaPlayer();
		mMsdcMediaPlayerStateListener.onPlaybackError(0);
	}
	
	private boolean doesQCDashPlayerClassPresent()
	{
		// Decided only from the stored choice; no class lookup happens.
		return mStateMachine.getMediaPlayerChoice() == MEDIAPLAYER_CHOICE.QC_DASHPLAYER;
	}
	
	private void handleOnPreparedEvent() 
	{
		MSDCUILog.i("handleOnPreparedEvent");
		// Reached from onStateChanged whenever the player reports READY while not playing, not
		// only after the first prepare.
		if(mQCDashPlayer != null){
			handleAudioOnlyService();
			mQCDashPlayer.start();
			MSDCUILog.i("mediaPlayer.start()");
			mMsdcMediaPlayerStateListener.onPlaybackStarted();
			// Because playback starts before this check, a session the user had paused emits
			// onPlaybackStarted and then onPlaybackPaused.
			handleMPPausedState();
		}else{
			MSDCUILog.i("mediaPlayer is null");
		}
	}
	
	private void handleAudioOnlyService()
	{
		MSDCUILog.i("handleAudioOnlyService");
		if (isAudioOnlyService()) {
			mQCDashPlayer.setSurface(null);
			MSDCUILog.i("handleAudioOnlyService : display is set as null");
		}
	}
	
	private void handleMPPausedState()
	{
		MSDCUILog.i("handleMPPausedState");
		// The flag is cleared only after an actual re-pause, so it stays set if the player was not
		// playing.
		if(mStateMachine.wasMediaPlayerPaused()){
			MSDCUILog.i("handleMPPausedState : media player was paused explicitly by user.");
			if(mQCDashPlayer.isPlaying())        	
	        {	
				MSDCUILog.i("handleMPPausedState : media player is playing.");
				handlePause();
				MSDCUILog.i("handleMPPausedState : mQCDashPlayer.isPlaying : paused now");
				mStateMachine.setWasMediaPlayerPaused(false);
				mMsdcMediaPlayerStateListener.onPlaybackPaused(); 
	        }
		}
	}
	
	private void resumePlaybackSession()
	{
		MSDCUILog.i("resumePlaybackSession");
		// Reattaching on every resume keeps the player on the holder's current surface; the holder
		// must already be set.
		mQCDashPlayer.setSurface(mStateMachine.getSurfaceHolder().getSurface());
		
		MSDCUILog.i("resumePlaybackSession : isSeekNeeded = " + mStateMachine.isSeekNeeded());

		// With a seek pending, the player seeks to its own current position, and the flag is then
		// cleared so the seek runs only once.
		if(mStateMachine.isSeekNeeded())
		{
			handleSeek((int)getCurrentPlaybackPosition());
			MSDCUILog.i("resumePlaybackSession : mQCDashPlayer.seekTo");
			mStateMachine.setSeekNeeded(false); 
		}
		
		// Start and onPlaybackStarted happen only when the player is not already playing, so
		// repeated resumes do not repeat the notification.
		if(!mQCDashPlayer.isPlaying()){
			mQCDashPlayer.start();
			mMsdcMediaPlayerStateListener.onPlaybackStarted();
			MSDCUILog.i("resumePlaybackSession : mQCDashPlayer started mediaPlaybackPosition = " + mQCDashPlayer.getCurrentPosition());
		}else{
			MSDCUILog.i("resumePlaybackSession : mQCDashPlayer is already playing mediaPlaybackPosition = " + mQCDashPlayer.getCurrentPosition());
		}
	}

	private void createMediaPlayer() 
	{
		MSDCUILog.i("createMediaPlayer");
		try{
			// Without an application context no player is created and the field keeps its value,
			// which is null after the release in startNewPlaybackSession. Exceptions are printed
			// and swallowed, and the caller checks the field for null.
			if(MSDCUIApplication.getAppContext()!= null){
				mQCDashPlayer = QCDashPlayerFactory.createPlayer(MSDCUIApplication.getAppContext());
				MSDCUILog.i("QCDashPlayerFactory created");
				// The subtitle layout given to the constructor is attached to each newly created
				// player.
				if( mQCDashPlayerSubtitleLayout!= null && mQCDashPlayer != null){	
					MSDCUILog.i("createMediaPlayer: called setSubtitleLayout fpr QC Dash player");
						mQCDashPlayer.setSubtitleLayout(mQCDashPlayerSubtitleLayout);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void addListeners()
	{
		MSDCUILog.i("addListeners");
		// Each new player gets its own anonymous listener; several callbacks act on the field
		// mQCDashPlayer rather than on the player argument.
		mQCDashPlayer.addListener(new QCDashPlayerListener() {
			
			@Override
			public void onStateChanged(QCDashPlayer player,QCDashPlayerState playbackState) {
				
				MSDCUILog.i("onStateChanged QCDashPlayerState = "+playbackState);
				// READY with a player that is not playing is treated as prepared, STATE_ENDED is
				// passed on as completion, and all other states are only logged.
				if (playbackState == QCDashPlayerState.STATE_READY
						&& !mQCDashPlayer.isPlaying()) {
					MSDCUILog.i("onPrepared");
					handleOnPreparedEvent();
				} else if(playbackState == QCDashPlayerState.STATE_ENDED){
					mMsdcMediaPlayerStateListener.onPlaybackCompleted();
				}
			}
			
			@Override
			public void onError(QCDashPlayer player, Exception e) {
				MSDCUILog.i("onError e = " + e.toString());
				// Player errors are reported with code 0, and the player is not released here.
				mMsdcMediaPlayerStateListener.onPlaybackError(0);
			}
			
			@Override
			public void onVideoSizeChanged(QCDashPlayer player, int w, int h,int unappliedRotationDegrees, float pixelWidthHeightRatio) {
				MSDCUILog.i("onVideoSizeChanged w = " + w + ", h = " + h + ", unappliedRotationDegress = " + unappliedRotationDegrees + ", pixelWidthHeightRatio = " + pixelWidthHeightRatio);
			}
			
			@Override
			public void onCaptionsTrackFound(QCDashPlayer player) {
				MSDCUILog.i("onCaptionsTrackFound qcDashPlayer = " + player + " trackCount = " + player.getTrackCount(QCDashPlayerMediaType.TYPE_TEXT));
				MSDCUILog.i("onCaptionsTrackFound setSelectedTrack to 0");
				/* Select the first captions track */
				mQCDashPlayer.setSelectedTrack(QCDashPlayerMediaType.TYPE_TEXT, 0);
				// Captions are then turned on, and timed text follows the last turnOnTimedText or
				// turnOffTimedText value.
				mQCDashPlayer.enableCaptions(true);
				mQCDashPlayer.enableTimedText(mTimedTextEnabled);
			}
			
			@Override
			public void onTimedTextReceived(String subtitle) { 
				MSDCUILog.i("MSDC timed text received:  "+subtitle);
				// Each subtitle string received is shown as a short toast on the application
				// context.
				Toast.makeText(MSDCUIApplication.getAppContext(), subtitle, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onAdScheduleMessage(int programID, int starttime, int duration) {
				MSDCUILog.i("onAdScheduleMessage::after - "+starttime + ", programID - "+programID +", duration - "+duration);
				if(MSDCUIApplication.getAppContext()!= null){
					if(starttime > 0) // only show update if it's more than 0 seconds
						Toast.makeText(MSDCUIApplication.getAppContext(), ("scheduling ad in "+starttime + "sec .."), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onAdStartMessage(int programID, int starttime) {
				MSDCUILog.i("onAdStartMessage:: ad starting in - "+starttime + ", programID - "+programID);
				if(MSDCUIApplication.getAppContext()!= null){
						Toast.makeText(MSDCUIApplication.getAppContext(), ("starting ad in "+starttime + "sec .."), Toast.LENGTH_LONG).show();
				}
				
				// The ad URL is passed to the player only when it is non-null and non-empty.
				if(MSDCUIApplication.adUrl != null && !MSDCUIApplication.adUrl.isEmpty()){
					mQCDashPlayer.setAdUrl(MSDCUIApplication.adUrl);
				}
				
			}

			@Override
			public void onAdEndMessage(int programID, int endTime) {
				 MSDCUILog.i("onAdEndMessage::adEndinginSec - "+endTime + ", programID - "+programID);
					if(MSDCUIApplication.getAppContext()!= null){
							// Shown only when an application context exists; the player is not
							// changed.
							Toast.makeText(MSDCUIApplication.getAppContext(), ("ending ad in "+endTime + "sec .."), Toast.LENGTH_LONG).show();
					}
			}
		});
				
		// The state machine's timed-text setting decides whether turnOnTimedText runs, which arms
		// timed text for onCaptionsTrackFound.
		if(mStateMachine.isTimedTextEnabled()) 
		{
			turnOnTimedText();
		}
		MSDCUILog.i("addListeners end");
	}
	
	private void handlePauseStateOnResume() 
	{
		MSDCUILog.i("handlePauseStateOnResume");

		// With a surface, a remembered MPD forces a new session and is then cleared, an existing
		// player is resumed, and no player means a new session. Without a surface nothing plays;
		// the start-needed flag lets handleSurfaceCreatedCallback carry out the start later.
		if(mStateMachine.getSurfaceState().equals(SURFACE_STATE.SURFACE_CREATED)){
			
			if(mStateMachine.getMpdState().equals(MPD_STATE.REMEMBERED)){
				MSDCUILog.i("handlePauseStateOnResume : MPD_STATE.REMEMBERED : start new playback session");
				startNewPlaybackSession();
				mStateMachine.setMpdState(MPD_STATE.NOT_REMEMBERED);
			}
			else if(mQCDashPlayer != null)
			{
				resumePlaybackSession();
			}
			else
			{
				MSDCUILog.i("handlePauseStateOnResume : mQCDashPlayer is NULL. start new playback session");
				startNewPlaybackSession();
			}	
		}
		else {
			MSDCUILog.i("handlePauseStateOnResume : playback is not resumed since surafce is not created yet.");
			mStateMachine.setMediaPlayerStartNeeded(true);
		}
	}
	
	private void handleSurfaceCreatedCallback()
	{
		MSDCUILog.i("handleSurfaceCreatedCallback");
			// A remembered MPD with a pending start gives a new session and clears the MPD flag;
			// the start-needed flag is left as it is in this branch.
			if(mStateMachine.getMpdState().equals(MPD_STATE.REMEMBERED))
			{
				if(mStateMachine.isMediaPlayerStartNeeded()){
					startNewPlaybackSession();
					mStateMachine.setMpdState(MPD_STATE.NOT_REMEMBERED);
				}
			}
			else 
			{
				// Otherwise a pending start resumes an existing player, or, with no player, starts
				// a new session only once the service state is SERVICE_STARTED; in both cases the
				// flag is then cleared. If the service has not started, the flag stays set for the
				// next surfaceCreated.
				if(mStateMachine.isMediaPlayerStartNeeded())
				{
					if(mQCDashPlayer != null)
					{
						resumePlaybackSession();
						mStateMachine.setMediaPlayerStartNeeded(false);
					}
					else
					{
						if(mStateMachine.getServiceState().equals(SERVICE_STATE.SERVICE_STARTED)){
							startNewPlaybackSession();
							mStateMachine.setMediaPlayerStartNeeded(false);
						}
					}
				}
				else
				{
					MSDCUILog.i("handleSurfaceCreatedCallback : isMediaPlayerStartNeeded = " + mStateMachine.isMediaPlayerStartNeeded());
				}
			}		
	}
	
	private void handleSurfaceDestroyedCallback()
	{
		MSDCUILog.i("handleSurfaceDestroyedCallback");
		
		// The destroyed state is recorded first, so a later handlePauseStateOnResume defers
		// instead of starting without a surface.
		mStateMachine.setSurfaceState(SURFACE_STATE.SURFACE_DESTROYED);
		
		if(mQCDashPlayer != null)
		{
			// The surface is detached before release. releaseMediaPlayer then drops the player, so
			// playback after the surface returns always comes from a new session.
			mQCDashPlayer.setSurface(null);
		}
		
		releaseMediaPlayer();
		
		MSDCUILog.i("handleSurfaceDestroyedCallback : surface is set as NULL");

	}
	
}
