package com.qualcomm.dashplayer.impl;

import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.ParsableBitArray;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Reads embedded EIA-608 captions carried in SEI NAL units of H264 & H265 streams.
 */
public final class QCDashEia608Reader {

    public static final int STREAM_TYPE_H264 = 1;
    public static final int STREAM_TYPE_H265 = 2;

    private static final String TAG = "QCDash_Eia608Reader";
    private ConcurrentLinkedQueue<SampleHolder> dataQueue;  // buffer of EIA-608 formatted SEI NALs
    private int[] channels;             // one per EIA-608 channel
    private int currentChannel;         // for selecting channels.
    private int selectedChannel;
    private int streamType;             // H264 or H265 stream type

    /**
     * qout must be a ConcurrentLinkedQueue or the cast throws ClassCastException. Selection and
     * stream type start at -1, so no caption data is queued until both are set.
     */
    public QCDashEia608Reader(Queue<SampleHolder> qout) {
        dataQueue= (ConcurrentLinkedQueue<SampleHolder>) qout;
        channels = new int[4];
        for (int i = 0; i < 4; ++i) { channels[i] = 0; }
        currentChannel = -1;
        selectedChannel = -1;
        streamType = -1;
    }

    public void consume(SampleHolder sinput) {
        SampleHolder ccSampleHolder;

        // There is no channel info available until the extractor 'sees' the first SEI NAL from the media
        // packets so always allow it to deliver the first packet to the extractor.
        if(isChannelFound(0) && (selectedChannel < 0)) {
            // This check comes before the end-of-stream branch, so an EOS sample is dropped too
            // while channel 0 is known and none is selected.
            return;
        }

        // End of stream is forwarded as an empty holder carrying the input time and flags.
        if (sinput.isEOSFrame()) {
            ccSampleHolder = new SampleHolder(0);
            ccSampleHolder.timeUs = sinput.timeUs;
            ccSampleHolder.flags = sinput.flags;
            dataQueue.add(ccSampleHolder);
            return;
        }

        if(sinput.data != null) {
            // Find all SEI Nal Units in the input sample buffer
            List<PayloadPosition> seiPositions = new ArrayList<>();
            findSEINals(sinput.data, seiPositions);
            Iterator nalPosItr = seiPositions.listIterator();

            while (nalPosItr.hasNext()) {
                // Parse through SEI NAL units one at a time to find CC data.
                PayloadPosition nalPosition = (PayloadPosition)nalPosItr.next();
                byte[] ccData = parseSEINalUnit(sinput.data,nalPosition.offset,nalPosition.size);
                // Parse extracted CC Data to find new Channels.
                if (ccData != null) {

                    // The extractor needs to recognize all channels but the application will be notified only
                    // for the channel selected for viewing.
                    parseForNewChannels(ccData);

                    // Forward the output of the EIA CC Reader to the output queue to be read through
                    // the extract method.

                    Log.d(TAG, "qcdash eiareader ccData length  " + ccData.length);

                    // Split to remove the first ten bytes since we don't need to pass back the following information.
                    // 1 Byte: Header Info.
                    // 6 Bytes: NALU Header.
                    // 3 Bytes: Annex A.4 Provider Code & Use Identifier.
                    byte[] newCCData = Arrays.copyOfRange(ccData, 10, ccData.length-1);

                    // ccData starts at the T.35 country code. Bytes 0 to 7 are the identifier
                    // bytes, byte 8 holds cc_count and pairs start at byte 10. The copy also drops
                    // the last byte: 20 bytes give 9. ccData is at least 11 bytes long, so the
                    // range never inverts.
                    Log.d(TAG, "qcdash eiareader newCCData length  " + newCCData.length);
                    for (int i = 0; i < newCCData.length; i++) {
                        Log.d(TAG, "qcdash eiareader newCCData   " + newCCData[i]);
                    }

                    // Every queued sample is tagged with the selected channel, not with a channel
                    // parsed from its pairs.
                    if(selectedChannel >= 0) {
                        final ByteBuffer ccBuf = ByteBuffer.wrap(newCCData);
                        ccSampleHolder = new SampleHolder(0);
                        ccSampleHolder.data = ccBuf;
                        ccSampleHolder.size = newCCData.length;
                        ccSampleHolder.timeUs = sinput.timeUs;
                        // Each caption sample decodes on its own; the text renderer drops samples
                        // until one is marked a key frame.
                        ccSampleHolder.flags = C.BUFFER_FLAG_KEY_FRAME;
                        // Mark Channel Info for the receiving thread to filter out unwanted channels
                        ccSampleHolder.track = selectedChannel;
                        dataQueue.add(ccSampleHolder);
                    }
                }
            }
        }

    }

    /**
     * Removes and returns the oldest queued sample, or null when no channel is selected or the
     * queue is empty; the loop keeps only the first element.
     */
    public SampleHolder getSample() {
        SampleHolder sampleHolder = null;

        if((selectedChannel <0) || dataQueue.isEmpty()) {
            return sampleHolder;
        }

        Iterator<SampleHolder> samples = dataQueue.iterator();
        while (samples.hasNext()) {
            final SampleHolder sh = samples.next();
            if (sampleHolder == null) {
                Log.d(TAG, "returning after getting in getsample ccSampleHolder  " + sh.timeUs);
                sampleHolder = sh;
                dataQueue.remove(sh);
            }
        }
        return sampleHolder;
    }

    public boolean isChannelFound(int index) {
        if(index >= 0 && index < channels.length ) {
            return channels[index] == 1 ? true : false;
        }
        return false;
    }

    /**
     * An out-of-range channel is ignored and the previous selection stays.
     */
    public void enable(int channel) {
        if((channel >=0) && (channel < channels.length )) {
            selectedChannel = channel;
        }

    }

    /**
     * Discards queued samples, including a pending EOS holder; discovered channel flags are kept.
     */
    public void disable() {

        selectedChannel = -1;
        clear();
    }


    public void clear() {
        currentChannel= -1;
        dataQueue.clear();
    }

    /**
     * Must be set before consume; with the initial -1 no SEI units are found.
     */
    public void setStreamType(int type) {
        streamType = type;
    }


    /**
     * This is called to find the sei containing an Itu T T35 message The payload is EIA-608
     * captioning as per CEA-708
     *
     * @param data An array of data to parse
     * @param nalPositions vector of {offset,length} pairs listing the SEI types found in `data`
     */
    private void findSEINals(ByteBuffer data, List<PayloadPosition> nalPositions) {
        int offsetPtr;      // index into data
        int curNalOffset;
        boolean isSei;
        // Scans from index 0 to limit, ignoring the buffer position. dataSize never changes, so
        // once entered the loop ends only through the returns below.
        int dataSize = data.limit();

        offsetPtr = 0;
        while (dataSize >= 3) {
            while (true) {
                if ((offsetPtr + 2 >= dataSize) ||
                        ((data.get(offsetPtr + 2) == 1) && (data.get(offsetPtr ) == 0) &&
                        (data.get(offsetPtr + 1) == 0)))
                    break;
                offsetPtr++;
            }

            if (offsetPtr + 2 >= dataSize) {
                // there are less than 2 bytes left which is too few to get a nal unit type;
                return;
            }

            // skip the 3 byte start sequence; the nal unit header follows
            offsetPtr += 3;
            curNalOffset = offsetPtr;
            if (curNalOffset >= dataSize) {
                // the start sequence ends the data; there is no nal unit header
                return;
            }

            // Search for the next 00 00 01 sequence, which terminates the current NAL unit.
            do {
                // Find a 01 byte, then accept it only if the two bytes before it are zero.
                while (offsetPtr < dataSize) {
                    if (data.get(offsetPtr) == 1) {
                        break;
                    } else {
                        offsetPtr++;
                    }
                }

                if (offsetPtr == dataSize) {
                    // no terminating sequence
                    offsetPtr += 2;  // causes offsetPtr to jump past the end of the data
                    // termOffset then equals dataSize, so the last NAL runs to the end of the data
                    // and the check below returns.
                    break;
                }

                if ((data.get(offsetPtr - 1) == 0) && (data.get(offsetPtr - 2) == 0)) {
                    break;
                } else {
                    // found one non-NAL terminating sequence.
                    // keep looking for a true terminating sequence
                    offsetPtr++;
                }
            } while (true);

            // offset of where NAL unit terminates, i.e. Next 3 or 4 byte start sequence
            int termOffset = offsetPtr - 2;

            // as continuous sequences of 0s are legal in the NAL, rewind back until first non-0 byte
            while ((termOffset > (curNalOffset + 1)) && (data.get(termOffset - 1) == 0)) {
                termOffset--;
            }

            // Example: a NAL ending in byte X followed by 00 00 00 01 starts termOffset on the
            // second zero and rewinds to just after X, dropping the extra zero of a 4-byte start
            // code.
            isSei = false;
            if (streamType == STREAM_TYPE_H264) {
                // H.264 nal_unit_type is the low five bits, and 6 is SEI; in H.265 it is bits 1 to
                // 6 of the first byte.
                if ((data.get(curNalOffset) & 0x1f) == 6) {
                    isSei = true;
                }
            } else if (streamType == STREAM_TYPE_H265) {
                if(((data.get(curNalOffset) & 0x7e) >> 1) == /*H265_NAL_UNIT_TYPE_PREFIX_SEI*/39 ) {
                        isSei = true;
                }
            }

            if (isSei) {
                PayloadPosition sei = new PayloadPosition();
                sei.offset = curNalOffset;
                sei.size = termOffset - curNalOffset;
                nalPositions.add(sei);
            }

            if (offsetPtr + 2 >= dataSize) {
                // there are less than 2 bytes left which is too few to get a nal unit type;
                return;
            }

            // Step back onto the terminating 00 00 01 so the next pass treats it as the following
            // NAL's start code.
            offsetPtr -= 2; // keep looking for next NAL terminating sequence
        }

    }

    /**
     * Parse an SEI message of a nal unit to find the data for EIA-608
     *
     * @param data
     * @param sliceOffset
     * @param sliceSize
     */
    private byte[] parseSEINalUnit(ByteBuffer data, int sliceOffset, int sliceSize) {

        // parse until we find an itu_t_t35 message with type 4 or get to the end of sei
        int payload_offset;
        // Skip the NAL unit header: one byte in H.264, two in H.265.
        if (streamType == STREAM_TYPE_H264) {
            payload_offset = sliceOffset +1;   //H264_SEI_HEADER_SIZE;
        } else if (streamType == STREAM_TYPE_H265) {
            payload_offset = sliceOffset + 2;   //H265_SEI_HEADER_SIZE;
        } else {
            return null;
        }
        int payload_start = payload_offset;  // start of the current SEI message
        int skipped_bytes = 0;
        int sliceEnd = sliceOffset + sliceSize;

        while ((payload_offset > 0) &&
               (payload_offset < sliceOffset + sliceSize) &&
               ((sliceOffset + sliceSize - payload_offset) >= 2)) {

            int payload_type = 0;

            // payloadType is a run of 0xFF bytes plus a final byte, all added: FF 05 gives 260.
            // payloadSize uses the same coding.
            do {
                if (payload_offset >= sliceEnd) {
                    return null;
                }
                byte last_byte = data.get(payload_offset++);
                skipped_bytes++;
                payload_type += (last_byte & 0xFF);
                if (last_byte != (byte) 0xFF) {
                    break;
                }
            } while (true);

            int payload_size = 0;
            do {
                if (payload_offset >= sliceEnd) {
                    return null;
                }
                byte last_byte = data.get(payload_offset++);
                skipped_bytes++;
                payload_size += (last_byte & 0xFF);
                if (last_byte != (byte) 0xFF) {
                    break;
                }
            } while (true);

            if (payload_size > sliceEnd - payload_offset) {
                Log.e(TAG, "SEI payload size " + payload_size + " exceeds NAL unit");
                return null;
            }

            // Type 4 is user_data_registered_itu_t_t35, and more than 8 bytes are needed for the
            // identifier bytes. skipped_bytes counts the type and size bytes, so the next message
            // starts right after this payload.
            if (payload_type != 4 || payload_size <= 8) {
                Log.e(TAG, "Unsupported SEI payload type " + payload_type);
                payload_offset = payload_start + skipped_bytes + payload_size;
                payload_start = payload_offset;
                skipped_bytes = 0;
                continue;
            }

            // This is an itu_t_t35 message of type 4
            /*
             * This check of the itu_t_t35 payload will verify that it starts
             * with 0xb5 0x00 0x31 0x47 0x41 0x39 0x34 0x03 (defined in
             * CEA-708)
             */

            byte itu_t_t35_country_code;
            byte itu_t_t35_provider_code_1;
            byte itu_t_t35_provider_code_2;
            byte user_identifier_1;
            byte user_identifier_2;
            byte user_identifier_3;
            byte user_identifier_4;
            byte user_data_type_code;

            itu_t_t35_country_code = data.get(payload_offset++);
            itu_t_t35_provider_code_1 = data.get(payload_offset++);
            itu_t_t35_provider_code_2 = data.get(payload_offset++);

            user_identifier_1 = data.get(payload_offset++);
            user_identifier_2 = data.get(payload_offset++);
            user_identifier_3 = data.get(payload_offset++);
            user_identifier_4 = data.get(payload_offset++);
            user_data_type_code = data.get(payload_offset++);

            boolean isValidClosedCaptionData = (itu_t_t35_country_code == (byte) 0xB5) &&
                    (itu_t_t35_provider_code_1 == 0x00) &&
                    (itu_t_t35_provider_code_2 == 0x31) &&
                    (user_identifier_1 == 0x47) &&
                    (user_identifier_2 == 0x41) &&
                    (user_identifier_3 == 0x39) &&
                    (user_identifier_4 == 0x34) &&
                    (user_data_type_code == 0x03);

            if (isValidClosedCaptionData && payload_size - 8 > 2) {

                byte tmp_byte = data.get(payload_offset++);
                boolean process_cc_data_flag = (tmp_byte & 0x40) != 0;

                // 0x40 is process_cc_data_flag; without it the search moves on to the next
                // message.
                if (process_cc_data_flag) {
                    // Returns the whole payload from the country code on. The position is moved
                    // for the bulk read, then set to 0 rather than restored.
                    byte ccDataContent[] = new byte[payload_size];
                    ((Buffer) data).position(payload_start + skipped_bytes);
                    data.get(ccDataContent, 0, payload_size);
                    ((Buffer) data).position(0);
                    return ccDataContent;
                }

            } else {
                Log.e(TAG, "Malformed SEI payload type " + payload_type);
            }

            payload_offset = payload_start + skipped_bytes + payload_size;
            payload_start = payload_offset;
            skipped_bytes = 0;
        }

        // didn't find cc data;
        return null;
    }

    /**
     * This is called to check for the presence of EIA-608 data and add the channel to available channel list
     * The embedded closed captioning bit stream is constructed as specified in the EIA documentation
     *
     * @param data An array of embedded output bytes.
     */
    private void parseForNewChannels(byte[] data) {
        if (data == null) {
            return;
        }
        ParsableBitArray data_bit_array = new ParsableBitArray(data, data.length);
        // data is defined as starting at bit 67, i.e. A.4
        data_bit_array.skipBits(67);
        int ccCount; // Equivalent to cc_count in EIA-608 spec 0-31

        ccCount = data_bit_array.readBits(5);
        // Clamps cc_count to the 24-bit pairs that fit after the 80 header bits: a 31-byte payload
        // allows (248 - 80) / 24 = 7 pairs.
        int maxCcCount = Math.max(0, (data.length * 8 - 80) / 24);
        if (ccCount > maxCcCount) {
            ccCount = maxCcCount;
        }

        //A marker byte is defined and can be ignored
        data_bit_array.skipBits(8);
        // Channel flags only go from 0 to 1 and are never reset in this class.
        for (int i = 0; i < ccCount; ++i) {
            int currentEntryCh = consumeCCDataPair(data_bit_array);
            if ((currentEntryCh >= 0) && (currentEntryCh < channels.length)) {
                if (channels[currentEntryCh] == 0) {
                    channels[currentEntryCh] = 1;
                }
            }
        }
    }

    /**
     * This is called to filter out packets not belonging to the channel selected by the application.
     *
     * @param data An array of embedded output bytes.
     */
    private void filterSelectedChannel(ByteBuffer data) {
        // Zeroes, in the backing array, both data bytes of every pair whose channel differs from
        // the selected one. Pairs without channel information keep currentChannel from earlier
        // pairs and calls until clear resets it.
        if( ! data.hasArray()) { return; }
        byte[] ccData = data.array();
        ParsableBitArray data_bit_array = new ParsableBitArray(ccData, ccData.length);
        // data is defined as starting at bit 67
        data_bit_array.skipBits(67);
        int ccCount = data_bit_array.readBits(5); // equivalent to cc_count spec'ed as 0-31
        int currentEntryCh;
        int byteOffset = 10; // skip the header bytes

        data_bit_array.skipBits(8);
        for (int i = 0; i < ccCount; ++i) {
            currentEntryCh = consumeCCDataPair(data_bit_array);
            if (currentEntryCh >= 0) {
                if (currentChannel != currentEntryCh) {
                    currentChannel = currentEntryCh;
                }
            }
            if(selectedChannel != currentChannel ) {
                // Pair i spans bytes 10 + 3i to 12 + 3i; its first byte, with the marker and type
                // bits, is kept.
                ccData[byteOffset + i*3 + 1] = 0;
                ccData[byteOffset + i*3 + 2] = 0;
            }
        }
    }

    /**
     * This is called to read each CC pair. First byte should be payload header and rest be CC bytes
     *
     * @param data_bit_array An array of embedded output bytes.
     * @return the channel index of the pair, or -1 if it carries no channel information.
     */
    private int consumeCCDataPair(ParsableBitArray data_bit_array) {

        byte cc1;
        byte cc2;
        // Every path consumes exactly 24 bits, so later pairs stay aligned even when -1 is
        // returned.
        data_bit_array.skipBits(5);
        // A valid bit is required to determine a valid CC.
        if(data_bit_array.readBit() == false) {
            data_bit_array.skipBits(18);
            return -1;  // not a valid CC.
        }
        int cc_type = data_bit_array.readBits(2);
        data_bit_array.skipBits(1);

        cc1 = (byte) (data_bit_array.readBits(7) & 0xff);
        data_bit_array.skipBits(1);

        cc2 = (byte) (data_bit_array.readBits(7) & 0xff);
        if(cc1 == 0 && cc2 == 0) {
            // cc pair reserved neither empty nor marker
            return -1;
        }

        // Only control codes carry the channel. cc_type 0 maps to channels 0 and 1, cc_type 1 to
        // 2 and 3, DTVCC types 2 and 3 to none; cc1 of 0x18 or more picks the second. Example:
        // cc_type 1 with cc1 0x1C gives 2 + 1 = 3.
        if((cc_type > 1) || (cc1 < 16) || (cc1 > 31)) {
            // a valid CC code is in the range 0x10 to 0x1F
            return -1;
        }

        // the field (cc_type) selects channels 1/2 or 3/4; the channel bit of cc1 selects within the pair
        return  (cc_type == 0 ? 0 : 2) + ((cc1 < 24) ? 0 : 1);
    }

    /**
     * offset is the first NAL header byte after the start code; size excludes trailing zeros
     * before the next start code.
     */
    public static class PayloadPosition
    {
        int offset;
        int size;
    }
}
