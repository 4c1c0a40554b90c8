package testdb.ping;

/**
 * The result of a packet loss query: loss in percent, round-trip time, and whether the port
 * answered.
 */
public class PingResult{

  private double loss;
  private double time;
  private boolean success;

  public PingResult(double loss, double time){
    this.loss = loss;
    this.time = time;
  }

  public double getLoss(){
    return loss;
  }

  public double getTime(){
    return time;
  }

  public void setSuccess(boolean success){
    this.success = success;
  }

  public boolean getSuccess(){
    return success;
  }

}
