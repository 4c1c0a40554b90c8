package testdb.ping;

/**
 * Command Line test of packet loss using ping
 */
public class PacketLoss {

  /**
   * Command line test of PacketLoss
   * @param args
   */
  public static void main(String[] args) {
	String host = "google.com";

    // The last argument is read as the host. "-t" can therefore be the host only when it is the
    // sole argument.
    if(args.length>0) host = args[args.length - 1];
    
    boolean testContinously = ArgUtil.findArgument(args, "-t");
    final int count = testContinously ? Integer.MAX_VALUE : 4;
    // The argument order is bytes, timeout, ttl, then host:port, the same order ping() uses below.
    final IcmpPingRequest pingRequestObj = IcmpPingUtil.createIcmpPingRequest(32, 300, 255, host);

    for(int i = 0; i < count; i++) {
      final PingResult result = IcmpPingUtil.getPacketLoss(pingRequestObj, true, true);

      System.out.println("host = " + pingRequestObj.getHost() +
          " port = " + pingRequestObj.getPort() +
          " loss = " + result.getLoss() + " % " +
          " rtt = " + result.getTime() +
          " success = " + result.getSuccess()
      );
    }

  }
        
 /**
  * used for the test db to test if internet connection int the next step
  */
    public PingResult ping(String hostAndPort, int bytes, int timeout, int ttl, boolean ping, boolean port){
        // hostAndPort is passed on unchanged. DBTesterImpl passes it in "host:port" form.
        final IcmpPingRequest pingRequestObj = IcmpPingUtil.createIcmpPingRequest(bytes, timeout, ttl, hostAndPort);
        return IcmpPingUtil.getPacketLoss(pingRequestObj, ping, port);
    }

}
