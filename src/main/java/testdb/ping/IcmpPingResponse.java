/*
 * Plain mutable holder for one ICMP ping outcome: success and timeout flags, error text,
 * responding host, size, round-trip time, TTL and packet loss, each behind a getter and setter
 * with no checks.
 */
package testdb.ping;

/**
 * A class to send information about the result of an ICMP Ping request
 */

public class IcmpPingResponse{

  /**
   * Defaults to false, so a response built without setting it reads as failed.
   */
  private boolean successFlag;
  private boolean timeoutFlag;
  private String errorMessage;
  private String host;
  private int size;
  /**
   * When filled from ping output, this is whole milliseconds with the fraction dropped.
   */
  private int rtt;
  private int ttl;

  /**
   * Stays 0.0 until setPacketLoss is called.
   */
  private double packetLoss;
  public void setSuccessFlag(boolean successFlag){
    this.successFlag = successFlag;
  }

  public boolean getSuccessFlag(){
    return successFlag;
  }

  public void setTimeoutFlag(boolean timeoutFlag){
    this.timeoutFlag = timeoutFlag;
  }

  public boolean getTimeoutFlag(){
    return timeoutFlag;
  }

  public void setErrorMessage(String errorMessage){
    this.errorMessage = errorMessage;
  }

  public String getErrorMessage(){
    return errorMessage;
  }

  public void setHost(String host){
    this.host = host;
  }

  public String getHost(){
    return host;
  }

  public void setSize(int size){
    this.size = size;
  }

  public int getSize(){
    return size;
  }

  public void setRtt(int rtt){
    this.rtt = rtt;
  }

  public int getRtt(){
    return rtt;
  }

  public void setTtl(int ttl){
    this.ttl = ttl;
  }

  public int getTtl(){
    return ttl;
  }

  public double getPacketLoss(){
    return packetLoss;
  }

  public void setPacketLoss(double packetLoss){
    this.packetLoss = packetLoss;
  }

}
