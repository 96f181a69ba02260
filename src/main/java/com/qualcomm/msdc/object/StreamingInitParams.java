package com.qualcomm.msdc.object;

import java.util.List;

/**
 * Plain holder of the streaming init parameters.
 */
public class StreamingInitParams {
    public List<String> serviceClassNames;
}
