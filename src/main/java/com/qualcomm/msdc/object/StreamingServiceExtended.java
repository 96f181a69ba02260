/*
 * Extends StreamingService with a streaming service type string, passing the service info and
 * state to the superclass and storing the type unchanged.
 */
package com.qualcomm.msdc.object;

import com.qualcomm.ltebc.aidl.ServiceInfo;

public class StreamingServiceExtended extends StreamingService{

	private String streamingServiceType;

	public StreamingServiceExtended(ServiceInfo serviceInfo,
			StreamingServiceState state,
			String streamingSrvcType) {
		super(serviceInfo, state);
		this.streamingServiceType = streamingSrvcType;
	}
	
	public String getstreamingServiceType(){
		return this.streamingServiceType;
	}
	
}
