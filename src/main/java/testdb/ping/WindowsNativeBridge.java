/*
 * Carries out the NativeBridge operations for Windows by running the system ping command and
 * parsing its text output. initialize and destroy do nothing, and executePingRequest returns null.
 * queryPacketLoss resolves the host, runs one ping with the request's packet size and timeout, and
 * scans each output line for a loss percentage and a round-trip time. A null or unresolvable host
 * gives 100% loss and 0.0 time without starting a process.
 */
package testdb.ping;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class WindowsNativeBridge extends NativeBridge
{
    @Override
    public void initialize()
    {
    }

    @Override
    public void destroy()
    {
    }

    @Override
    public IcmpPingResponse executePingRequest(IcmpPingRequest request)
    {
        return null;
    }

    @Override
    public PingResult queryPacketLoss(IcmpPingRequest request)
    {
        try
        {
            String host;

            try
            {
                if (request.getHost() == null)
                {
                    throw new UnknownHostException();
                }

                // Resolving first means the command line gets a numeric address rather than the
                // raw host text.
                host = InetAddress.getByName(request.getHost()).getHostAddress();
            }
            catch (UnknownHostException e)
            {
                return new PingResult(100.0, 0.0);
            }

            // Windows ping's -w takes the timeout in milliseconds, as the request holds it.
            int    timeout = (int) request.getTimeout();
            int    packetSize = request.getPacketSize();
            String command = "ping -n 1 -l " + packetSize + " -w " + timeout + " " + host;

            List<String> stringList = ProcessUtil.executeProcessAndGetOutputAsStringList(command);

            String lossString = "100.0";
            String timeString = "0.0";

            for (String string : stringList)
            {
                // A "<1ms" reply has no number to parse, so it counts as zero loss and zero time
                // and ends the scan.
                if (string.contains("<1ms"))
                {
                    timeString = "0.0";
                    lossString = "0.0";

                    break;
                }

                // packet loss percentage: the number right before '%'
                int lossIndex = string.indexOf("%");

                if (lossIndex != -1)
                {
                    // Scans left from '%' to the nearest space or '(', so a line containing "(0%
                    // loss)" gives "0".
                    int begin = lossIndex;

                    while(string.charAt(begin) != ' ' && string.charAt(begin) != '(')
                    {
                        begin--;
                    }

                    lossString = string.substring(begin + 1, lossIndex);
                }

                // round trip time: the number between '=' and "ms,"
                int timeIndex = string.indexOf("ms,");

                if (timeIndex != -1)
                {
                    // Scans left from "ms," to '='. For "Minimum = 12ms," this gives " 12", which
                    // parseDouble accepts after trimming. A later matching line overwrites an
                    // earlier one.
                    int begin = timeIndex;

                    while(string.charAt(begin) != '=')
                    {
                        begin--;
                    }

                    timeString = string.substring(begin + 1, timeIndex);
                }
            }

            return new PingResult(Double.parseDouble(lossString), Double.parseDouble(timeString));
        }
        catch (Exception e)
        {
            // Process errors and number-parse failures come out as an unchecked RuntimeException
            // that wraps the cause.
            throw new RuntimeException(e);
        }
    }
}
