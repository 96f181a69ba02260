/*
 * Checks the reader that pulls CEA-608 caption bytes out of H.264 video samples. The first test
 * builds one sample with an SEI NAL carrying caption triplets, followed by a slice NAL. It expects
 * a text sample with the video's time, the enabled track, the key-frame flag and exactly the
 * triplet bytes. The second test feeds a sample that ends right after a start code and expects no
 * caption channel.
 */
package com.qualcomm.dashplayer.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.C;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Robolectric supplies the Android classes the reader and SampleHolder use.
 */
@RunWith(RobolectricTestRunner.class)
public class QCDashEia608ReaderTest {

    /** Two CEA-608 byte pairs on field 1: RDC (0x14 0x29 with parity) and "HI". */
    private static final byte[] CC_TRIPLETS = {
            (byte) 0xFC, (byte) 0x94, (byte) 0x29, (byte) 0xFC, (byte) 0xC8, (byte) 0x49};

    @Test
    public void seiSampleWithCaptionBytesBecomesTextSample() {
        ByteBuffer sample = ByteBuffer.allocate(64);
        // H.264 SEI NAL: user_data_registered_itu_t_t35 (type 4) of 17 bytes, ATSC A/53 caption data.
        sample.put(new byte[] {0, 0, 0, 1, 0x06, 0x04, 17, (byte) 0xB5, 0x00, 0x31, 0x47, 0x41, 0x39,
                0x34, 0x03, 0x40 | 2, (byte) 0xFF});
        // Two trailing bytes follow the triplets inside the SEI; the final assertion expects the
        // text sample to hold only the six triplet bytes.
        sample.put(CC_TRIPLETS).put(new byte[] {(byte) 0xFF, (byte) 0x80});
        // followed by a slice NAL
        sample.put(new byte[] {0, 0, 0, 1, 0x65, (byte) 0x88, 0x11});
        // Flipping sets the limit to the 32 bytes written (17 + 6 + 2 + 7), so size below covers
        // those and not the whole 64-byte buffer.
        sample.flip();
        SampleHolder video = new SampleHolder(0);
        video.data = sample;
        video.size = sample.limit();
        video.timeUs = 40000;

        ConcurrentLinkedQueue<SampleHolder> textQueue = new ConcurrentLinkedQueue<>();
        QCDashEia608Reader reader = new QCDashEia608Reader(textQueue);
        reader.setStreamType(QCDashEia608Reader.STREAM_TYPE_H264);
        // Enables track 1, which is the track the text sample is expected to carry.
        reader.enable(1);
        // consume parses the sample and, in this test, leaves the caption sample ready for
        // getSample.
        reader.consume(video);

        // Channel 0 is found because the caption pairs are on field 1.
        assertTrue(reader.isChannelFound(0));
        SampleHolder text = reader.getSample();
        assertEquals(40000, text.timeUs);
        assertEquals(1, text.track);
        // Every caption sample the reader emits here is marked as a key frame.
        assertEquals(C.BUFFER_FLAG_KEY_FRAME, text.flags);
        byte[] bytes = new byte[text.size];
        text.data.get(bytes);
        assertArrayEquals(CC_TRIPLETS, bytes);
    }

    @Test
    public void sampleEndingInAStartCodeIsConsumedWithoutCaptions() {
        // The sample ends with a 0 0 1 start code and no NAL byte after it, so the search runs
        // right up to the end of the buffer.
        ByteBuffer sample = ByteBuffer.wrap(new byte[] {(byte) 0x88, 0x11, 0, 0, 1});
        SampleHolder video = new SampleHolder(0);
        video.data = sample;
        video.size = sample.limit();

        QCDashEia608Reader reader = new QCDashEia608Reader(new ConcurrentLinkedQueue<>());
        reader.setStreamType(QCDashEia608Reader.STREAM_TYPE_H264);
        reader.enable(1);
        reader.consume(video);

        // Passing means consume returned without throwing and found no caption channel.
        assertFalse(reader.isChannelFound(0));
    }
}
