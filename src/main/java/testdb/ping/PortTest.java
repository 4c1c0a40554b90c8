/*
 * Checks whether TCP ports accept connections and splits host:port strings, printing each result
 * to standard output. main first runs splitPort on three sample strings. It then probes localhost
 * and hosts taken from system properties, which fall back to fixed defaults. The two-argument
 * serverListening uses a 1000 ms connect timeout. The three-argument form opens a new Socket for
 * each call, returns true only when connect finishes within the timeout, and closes the socket on
 * every path.
 */
package testdb.ping;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;

public class PortTest
{
    public static void main(String[] args)
    {
        splitPort("google.com:9090");
        splitPort("google.com:80");
        splitPort("pppp:2345");

        System.out.println("test port localhost 5432: " + serverListening("localhost", 5432));
        System.out.println("test port localhost 7001: " + serverListening("localhost", 7001));
        System.out.println("test port localhost 7002: " + serverListening("localhost", 7002));
        // The hosts can be set with -Dporttest.host2, -Dporttest.host3 and -Dporttest.webhost;
        // otherwise the literal defaults are used.
        String host2 = System.getProperty("porttest.host2", "10.0.0.2");
        String host3 = System.getProperty("porttest.host3", "10.0.0.3");
        String webHost = System.getProperty("porttest.webhost", "www.google.com");
        System.out.println("test port " + host2 + " 5900: " + serverListening(host2, 5900));
        System.out.println("test port " + host2 + " 3333: " + serverListening(host2, 3333));
        System.out.println("test port " + host2 + " 2000: " + serverListening(host2, 2000));
        System.out.println("test port " + host3 + " 1521: " + serverListening(host3, 1521));
        // The same web host is probed with a 2 ms and a 1000 ms timeout, so these two lines
        // compare a very short timeout with the default one.
        System.out.println("test port " + webHost + " 80 timeout 2: " + serverListening(webHost, 80, 2));
        System.out.println("test port " + webHost + " 80 timeout 1000: " + serverListening(webHost, 80, 1000));
        System.out.println("test port " + host3 + " 1522: " + serverListening(host3, 1522));
    }

    public static boolean serverListening(String host, int port)
    {
        return serverListening(host, port, 1000);
    }

    public static void splitPort(String hostAndPort)
    {
        try
        {
            // The made-up scheme makes URI parse the text as an authority. For google.com:80,
            // getHost gives google.com and getPort gives 80, while a missing port gives -1.
            URI uri = new URI("my://" + hostAndPort);

            String host = uri.getHost();
            int    port = uri.getPort();

            System.out.println("host = " + host);
            System.out.println("port = " + port);

            if (uri.getHost() == null || uri.getPort() == -1)
            {
                throw new URISyntaxException(uri.toString(), "URI must have host and port parts");
            }
        }
        catch (URISyntaxException ex)
        {

        }
    }

    public static boolean serverListening(String host, int port, int timeout)
    {
        Socket s = null;

        try
        {
            s = new Socket();
            // The timeout is in milliseconds. A timeout, a refused connection or an unresolved
            // host all throw here, and the catch turns each into false.
            s.connect(new InetSocketAddress(host, port), timeout);

            return true;
        }
        catch (Exception e)
        {
            return false;
        }
        finally
        {
            if (s != null)
            {
                try
                {
                    s.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }
}
