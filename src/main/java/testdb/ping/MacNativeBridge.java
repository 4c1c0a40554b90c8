package testdb.ping;

import java.util.Iterator;
import java.util.List;

/**
 * Native Bridge for Mac OS X
 */

public class MacNativeBridge extends NativeBridge {

  /**
   * Generates a ping request by running the system ping command.
   * <pre>
   * ping -c 1 -s 5 -W 5 www.yahoo.com
   * </pre>
   *
   * The return string will look something like:
   * <pre>
   * PING www.yahoo.com (216.109.112.135): 5 data bytes
   * 13 bytes from 216.109.112.135: icmp_seq=0 ttl=49 time=525.4 ms
   *
   * ----www.yahoo.com PING Statistics----
   * 1 packets transmitted, 1 packets received, 0% packet loss
   * round-trip min/max/avg/stddev = 525.443/525.443/525.443/0.000 ms
   *</pre>
   *
   * If the packet doesn't make it like this:
   *
   * <pre>
   * PING www.yahoo.com (216.109.112.135): 5 data bytes
   *
   * ----www.yahoo.com PING Statistics----
   * 1 packets transmitted, 0 packets received, 100% packet loss
   * </pre>
   *
   * @param pingRequest the request object that specifies the parameters
   * @return the parsed ping response
   */
  public IcmpPingResponse executePingRequest(final IcmpPingRequest pingRequest){
    try{
      final String host = pingRequest.getHost();
      // Timeout is in milliseconds, while ping's -W option takes whole seconds.
      final int timeoutMillis = (int) pingRequest.getTimeout();

      // convert to seconds
      final int timeoutSecondsInt = timeoutMillis / 1000;
      // Sub-second timeouts round down to 0, so they are raised to 1 second: 300 ms gives 1 s and
      // 1500 ms gives 1 s.
      final int timeoutSeconds = (timeoutSecondsInt > 0) ? timeoutSecondsInt : 1;

      final int packetSize = pingRequest.getPacketSize();
      final String command = "ping -c 1 -s " + packetSize + " -W " + timeoutSeconds + " " + host;
      final long icmpSendEchoStartTime = System.currentTimeMillis();
      final List<String> stringList = ProcessUtil.executeProcessAndGetOutputAsStringList(command);
      final long icmpSendEchoDuration = System.currentTimeMillis() - icmpSendEchoStartTime;
      // A run that takes as long as the timeout in milliseconds is reported as a timeout, even
      // when the output holds a reply.
      final boolean timeoutFlag = (icmpSendEchoDuration >= timeoutMillis);
      if(timeoutFlag){
        return IcmpPingUtil.createTimeoutIcmpPingResponse(icmpSendEchoDuration);
      }
      return executePingRequest(stringList);
    }
    catch(Exception e){
      throw new RuntimeException(e);
    }
  }

  IcmpPingResponse executePingRequest(final List<String> stringList){

     for(final String line : stringList) {
       final int icmpReqIndex = line.indexOf("icmp_seq=");
       if(icmpReqIndex >= 0) {
         int size = 0;
         final int bytesIndex = line.indexOf(" bytes");
         // The size stays 0 when " bytes" is missing or starts the line.
         if(bytesIndex > 0) {
           final String sizeAsString = line.substring(0, bytesIndex);
           size = Integer.parseInt(sizeAsString);
         }
         final String responseAddress = StringUtil.parseString(line, "from ", ": ");
         final String ttlAsString = StringUtil.parseString(line, "ttl=", " ");
         final int ttl = Integer.parseInt(ttlAsString);
         // The text up to "ms" is "525.4 ", so it is trimmed before parsing.
         final String rttAsString = StringUtil.parseString(line, "time=", "ms");
         final String trimmedRtt = rttAsString.trim();
         final int rtt = (int) Float.parseFloat(trimmedRtt);
         final IcmpPingResponse response = new IcmpPingResponse();
         response.setHost(responseAddress);
         response.setErrorMessage(null);
         response.setRtt(rtt);
         response.setSize(size);
         response.setSuccessFlag(true);
         response.setTtl(ttl);
         return response;

       }
     }
    
     // no reply line found: report the first output line as the error
     for(final String line : stringList) {
      // Returns on the first pass, so only the first output line becomes the error message.
      final IcmpPingResponse response = new IcmpPingResponse();
      response.setErrorMessage(line);
      response.setSuccessFlag(false);
      return response;     
     }

     // Reached only when the command produced no output lines.
     final IcmpPingResponse response = new IcmpPingResponse();
     response.setErrorMessage("No results could be parsed");
     response.setSuccessFlag(false);
     return response;
  }    
  
  /**
   * Pings the host once and parses packet loss and round-trip time from the output.
   *
   * @param pingRequestObj
   * @return object storing various outcomes
   */
  public PingResult queryPacketLoss(final IcmpPingRequest pingRequestObj)
  {
    try{
      final String host = pingRequestObj.getHost();
      final int timeoutMillis = (int) pingRequestObj.getTimeout();

      // convert to seconds
      final int timeoutSecondsInt = timeoutMillis / 1000;
      final int timeoutSeconds = (timeoutSecondsInt > 0) ? timeoutSecondsInt : 1;

      final int packetSize = pingRequestObj.getPacketSize();
      final String command = "ping -c 1 -s " + packetSize + " -W " + timeoutSeconds + " " + host;
      final List<String> stringList = ProcessUtil.executeProcessAndGetOutputAsStringList(command);
        
        
          
      // These defaults stand when no line matches, so no parsable output means 100% loss and a
      // time of 0.
      String pckLossString = "100.0";
      String timeStringAvg = "0.0";
      for(final String line : stringList)
      {

          final int percentIndex = line.indexOf("%");
          if(percentIndex!=-1)
          {

              int packetLossLocation = percentIndex;

              // Walks back to the space before the number. " 100" keeps its leading space, which
              // Double.parseDouble accepts. A line with no space before '%' throws, and the
              // exception is wrapped below.
              while(line.charAt(packetLossLocation)!=' ')
              {
                  packetLossLocation--;
              }

              pckLossString = line.substring(packetLossLocation, percentIndex);
          }

          final int timeStartIndex = line.indexOf("stddev = ");
          {
              if(timeStartIndex!=-1)
              {
                  int timeEndLocation = timeStartIndex;
                  while(line.charAt(timeEndLocation) != '/')
                  {
                      timeEndLocation++;
                  }
                  // Takes the first number after "stddev = ", 525.443 in the sample line. Each
                  // later matching line replaces it.
                  timeStringAvg = line.substring(timeStartIndex+9,timeEndLocation);
              }
          }
      }

        return new PingResult(Double.parseDouble(pckLossString), Double.parseDouble(timeStringAvg));
      
		
	}catch(Exception e){
    	throw new RuntimeException(e);
	}

  }  

}
