package testdb.ping;

/**
 * A placeholder NativeBridge; both operations return null.
 */
public class JavaNativeBridge extends NativeBridge {

		
  /**
   * Both methods return null, so callers must check for it.
   */
  public IcmpPingResponse executePingRequest(final IcmpPingRequest pingRequest){
    return null;
  }

    public PingResult queryPacketLoss(final IcmpPingRequest pPingRequestObj)
    {
        return null; 
    }
}
