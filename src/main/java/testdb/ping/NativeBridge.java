package testdb.ping;

/**
 * abstract class for applying ping commands to various native bridges, including pure java
 */
public abstract class NativeBridge {

    /**
     * Setup the native bridge.
     */
    public void initialize(){
    }

    /**
     * destroys anything associated with the native bridge.
     */
    public void destroy(){
    }

    /**
     * Attempt a ping request and return the results
     *
     * @param pingRequest the request object that specifies the parameters
     * @return ping response object
     */
    public abstract IcmpPingResponse executePingRequest(final IcmpPingRequest pingRequest);

    /**
     * attempt to a ping request and find the percentage of packet loss incurred
     *
     * @param pingRequest the request object that specifies the parameters
     * @return ping result object
     */    
    public abstract PingResult queryPacketLoss(final IcmpPingRequest pingRequest);


}
