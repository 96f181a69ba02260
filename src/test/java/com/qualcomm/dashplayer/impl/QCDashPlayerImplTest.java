/*
 * Runs the player under Robolectric along two paths. In the first, an MPD URL that was never
 * written makes preparation fail, and the test itself, as the state listener, must see
 * onPlaybackError. In the second, a small WAV file written to the cache directory must come
 * through the progressive source, and the player must report one audio track. runUntil drives the
 * main looper and gives the player's own threads real time until the expected condition holds.
 */
package com.qualcomm.dashplayer.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceView;

import com.qualcomm.dashplayer.api.QCDashPlayer;
import com.qualcomm.dashplayer.api.QCDashPlayerFactory;
import com.qualcomm.dashplayer.api.QCDashPlayerMediaType;
import com.qualcomm.msdc_ui.multimedia.IMSDCMediaPlayerStateListener;
import com.qualcomm.msdc_ui.multimedia.impl.MSDCDashPlayerImpl;
import com.qualcomm.msdc_ui.multimedia.state.States_Enum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The test class is also the player's state listener; only errors are counted, and the other
 * callbacks do nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class QCDashPlayerImplTest implements IMSDCMediaPlayerStateListener {

    /**
     * Written by the player's callback and read by the runUntil condition.
     */
    private int playbackErrors;

    /** Runs the main looper (and the fake clock the player's threads wait on) until done holds. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms looper time plus 5 ms of real sleep, so about 10 s of
        // looper time before giving up.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        // Checked once more after the loop, so running out of rounds fails with "timed out"
        // instead of passing silently.
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void mpdUrlFailsToPrepareAndReachesPlaybackError() throws Exception {
        // The last constructor argument is null in this test.
        MSDCDashPlayerImpl player = new MSDCDashPlayerImpl(this,
                new SurfaceView(RuntimeEnvironment.getApplication()).getHolder(),
                States_Enum.MEDIAPLAYER_CHOICE.QC_DASHPLAYER, null);
        // The test creates no file at this path, so preparation cannot succeed.
        player.setPlaybackURL("file:///sdcard/msdc/service.mpd");
        player.startNewPlaybackSession();
        runUntil(() -> playbackErrors > 0);
        // Releases the player even though playback never started, so its threads do not outlive
        // the test.
        player.releaseMediaPlayer();
    }

    @Test
    public void nonDashUrlPlaysThroughProgressiveSource() throws Exception {
        // 0.1 s of 8 kHz mono 16-bit silence as a WAV file.
        ByteBuffer wav = ByteBuffer.allocate(44 + 1600).order(ByteOrder.LITTLE_ENDIAN);
        // The header describes PCM, mono, 8000 Hz and 16 bits, so the byte rate is 8000 × 2 =
        // 16000 and the block size is 2. The 1600 data bytes are 0.1 s × 16000, and the RIFF size
        // is 36 + 1600.
        wav.put("RIFF".getBytes()).putInt(36 + 1600).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(1600);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        QCDashPlayer player = QCDashPlayerFactory.createPlayer(RuntimeEnvironment.getApplication());
        player.prepare("file://" + file.getAbsolutePath(), null);
        // The track count becomes non-zero only after preparation finishes on the player's
        // threads, so the test polls for it.
        runUntil(() -> player.getTrackCount(QCDashPlayerMediaType.TYPE_AUDIO) > 0);
        assertEquals(1, player.getTrackCount(QCDashPlayerMediaType.TYPE_AUDIO));
        player.release();
    }

    /**
     * Runs on the thread the player calls back on; runUntil reads the counter from the test
     * thread.
     */
    @Override
    public void onPlaybackError(int error) {
        playbackErrors++;
    }

    @Override
    public void onPlaybackCompleted() {
    }

    @Override
    public void onPlaybackStarted() {
    }

    @Override
    public void onPlaybackStopped() {
    }

    @Override
    public void onPlaybackPaused() {
    }
}
