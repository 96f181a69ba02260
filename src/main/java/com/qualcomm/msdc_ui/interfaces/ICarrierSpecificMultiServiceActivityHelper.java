/*
 * Declares a multi-service helper contract in which half the operations take an int service
 * handle: a String lookup, two void actions and two boolean-returning actions. The rest are a
 * boolean emptiness check and four void hooks without arguments.
 */
package com.qualcomm.msdc_ui.interfaces;

public interface ICarrierSpecificMultiServiceActivityHelper {

  void getMSDCInstances();

  void addListeners();

  void removeListeners();

  boolean isStreamingServiceListEmpty();

  void getDataFromModel();

  String getMpdUri(int serviceHandle);

  void startStreamingService(int serviceHandle);

  void stopStreamingService(int serviceHandle);

  boolean resumePlayback(int serviceHandle);

  boolean pausePlayback(int serviceHandle);
}
