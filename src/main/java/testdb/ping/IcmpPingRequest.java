package testdb.ping;

/**
 * A class to hold the parameters of an ICMP Ping request
 */
public class IcmpPingRequest{

  private String host;
  /**
   * -1 when no port is given.
   */
  private int port;
  private int packetSize;
  /**
   * Timeout in milliseconds.
   */
  private long timeout;
  private int ttl;

  public IcmpPingRequest(String host, int port, int packetSize, long timeout, int ttl){
    this.host = host;
    this.port = port;
    this.packetSize = packetSize;
    this.timeout = timeout;
    this.ttl = ttl;
  }

  public String getHost(){
    return host;
  }

  public int getPort(){
    return port;
  }

  public int getPacketSize(){
    return packetSize;
  }

  public long getTimeout(){
    return timeout;
  }

  public int getTtl(){
    return ttl;
  }

}
