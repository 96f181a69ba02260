/*
 * Splits received socket text into separate JSON messages and keeps an incomplete trailing piece
 * to join with the next call. Each call clears msgList and refills it, so callers must read the
 * list before calling again.
 */
package com.qualcomm.msdc.transport.tcp;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {
    JSONObject jObject;
    String leftOverMessageFront;
    public String leftOverMessage = "";
    public List<String> msgList = null;

    public MessageParser() {
        msgList = new ArrayList<String>();

        Log.d("SOCKET", "MessageParser Initialized");
    }

    /**
     * Cuts the text at every occurrence of the marker after the current start. The search begins
     * one past the start so that a message beginning at 0 is not cut at itself. For M1 at 0..29
     * followed by M2 at 30..54, the first pass finds 30 and adds M1; the second finds nothing and
     * adds the tail M2. An empty input skips the loop and keeps any leftover for later.
     */
    public void processMessage(String messageList) {

        String msg;
        int start_index =0;
        int prev_start_index=0;
        msgList.clear();

        while(start_index != messageList.length() && start_index >= 0) {
            prev_start_index = start_index;
            if(leftOverMessage != null && leftOverMessage.length() > 0) {
                messageList = leftOverMessage + messageList;
                Log.d("SOCKET", "Appended Message: " + messageList);
                leftOverMessage = "";
            }
            start_index = messageList.indexOf("{\n   \"message", start_index+1);
            if (start_index != -1 || prev_start_index < 0) {
                Log.d("SOCKET", "start index : " + start_index +" prev_index : " +prev_start_index);
                // A piece before a marker that fails to parse is logged and dropped; only the
                // final piece can be kept as leftover.
                if(start_index > 0 && prev_start_index >= 0) {
                    msg = messageList.substring(prev_start_index, start_index);
                    try {
                        jObject = new JSONObject(msg);
                        msgList.add(msg);
                        Log.d("SOCKET", " Valid msg " + msg);
                    } catch (JSONException ex) {
                        Log.d("SOCKET", "Incomplete front msg : " + msg);
                        ex.printStackTrace();
                    }
                    Log.d("SOCKET", " Message : " + msg);
                }
            } else {
                msg = messageList.substring(prev_start_index, messageList.length());
                try {
                    jObject = new JSONObject(msg);
                    msgList.add(msg);

                    Log.d("SOCKET", "Valid Message"+msg);
                } catch (JSONException ex) {
                    Log.d("SOCKET", "left over message" + msg);
                    // Prepended on the next call, whose indexes start again from 0.
                    leftOverMessage = msg;

                    ex.printStackTrace();
                }

                Log.d("SOCKET", "left over Message : " + msg);

                break;
            }
        }
    }
}
