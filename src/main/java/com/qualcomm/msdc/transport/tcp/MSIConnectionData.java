/*
 * Process-wide singleton that holds the MSI endpoint address and port. It starts from a fixed
 * default, and discovery overwrites it once mDNS resolution succeeds.
 */
package com.qualcomm.msdc.transport.tcp;

import com.qualcomm.msdc.logger.MSDCLog;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MSIConnectionData {
   private static final MSIConnectionData _instance = new MSIConnectionData();
   
   private InetAddress _msiIp;
   private int _msiPort;
   
   MSIConnectionData() {
      try {
         // If the lookup throws, the port assignment below is skipped as well, so the IP stays
         // null and the port stays 0.
         _msiIp = InetAddress.getByName("192.168.225.1");

         _msiPort = 5008;
      } catch (UnknownHostException e) {	
         MSDCLog.e("UnknownHostException");
      }
   }
   
   public static MSIConnectionData get() {
      return _instance;
   }
   
   /**
    * The setters are package-private, so only classes in this package, such as the discovery code,
    * can change the endpoint.
    */
   void setIP(InetAddress ip) {
      _msiIp = ip;
   }
   
   InetAddress getIP() {
      return _msiIp;
   }
   
   void setPort(int port) {
      _msiPort = port;
   }
   
   int getPort() {
      return _msiPort;
   }
}
