package testdb.ping;

import java.net.URI;

/**
 * Creates ping requests and responses, and runs a request through the platform's native bridge.
 */
public class IcmpPingUtil{

  /**
   * Splits "host:port" the way PortTest.splitPort does; the port is -1 when none is given.
   */
  public static IcmpPingRequest createIcmpPingRequest(int packetSize, int timeout, int ttl, String hostAndPort){
    final URI uri = URI.create("my://" + hostAndPort);
    return new IcmpPingRequest(uri.getHost(), uri.getPort(), packetSize, timeout, ttl);
  }

  public static IcmpPingResponse createTimeoutIcmpPingResponse(long duration){
    final IcmpPingResponse response = new IcmpPingResponse();
    response.setTimeoutFlag(true);
    response.setSuccessFlag(false);
    response.setRtt((int) duration);
    return response;
  }

  /**
   * Pings the host when ping is set (otherwise loss and time are 0), and tells in the result's
   * success whether the port is listening when port is set.
   */
  public static PingResult getPacketLoss(final IcmpPingRequest pingRequest, boolean ping, boolean port){
    PingResult result = new PingResult(0.0, 0.0);
    if(ping){
      final NativeBridge bridge = createNativeBridge();
      bridge.initialize();
      try{
        result = bridge.queryPacketLoss(pingRequest);
      }
      finally{
        bridge.destroy();
      }
      // JavaNativeBridge answers null: reported as an unreachable host.
      if(result == null){
        result = new PingResult(100.0, 0.0);
      }
    }
    if(port){
      result.setSuccess(PortTest.serverListening(pingRequest.getHost(), pingRequest.getPort(), (int) pingRequest.getTimeout()));
    }
    return result;
  }

  private static NativeBridge createNativeBridge(){
    final String osName = System.getProperty("os.name");
    if(osName.startsWith("Windows")){
      return new WindowsNativeBridge();
    }
    // Both take the same "ping -c 1 -s N -W S host".
    if(osName.equals("Mac OS X") || osName.equals("Linux")){
      return new MacNativeBridge();
    }
    return new JavaNativeBridge();
  }

}
