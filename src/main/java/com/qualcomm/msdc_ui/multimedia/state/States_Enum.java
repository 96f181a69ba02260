/*
 * Groups the nested enum types whose values StateMachine stores, one enum per state dimension such
 * as player choice, service lifecycle and surface lifecycle.
 */
package com.qualcomm.msdc_ui.multimedia.state;

/**
 * Defines enums for state machines.
 *
 */
public class States_Enum {
	
	public enum MEDIAPLAYER_CHOICE  { ANDROID, ANDROID_QC_EXTENSION, QC_DASHPLAYER };
	public enum MULTIMEDIA_STATE    { ENABLED, DISABLED }; 
	public enum MPD_STATE           { REMEMBERED, NOT_REMEMBERED };
	public enum SERVICE_STATE       { SERVICE_STARTED, SERVICE_STOPPED, SERVICE_STALLED };
	public enum SURFACE_STATE 		{ SURFACE_CREATED, SURFACE_DESTROYED };
	public enum QC_MEDIAPLAYER_VERSION { VERSION_0, VERSION_1, VERSION_1_1 };
}
