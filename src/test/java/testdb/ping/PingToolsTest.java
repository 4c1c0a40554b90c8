/*
 * Tests the ping tools against the loopback address: the packet loss command, the port probe, both
 * native bridges, parsing of canned ping output, and the host and port split. Several tests run
 * the system ping command, so their results depend on the local machine.
 */
package testdb.ping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.jupiter.api.Test;

import testdb.StdOut;

class PingToolsTest {

  @Test
  void packetLossPingsTheGivenHostAndItsPort() throws Exception {
    final int port;
    try(ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())){
      port = server.getLocalPort();
      // For one host and port, PacketLoss prints four lines, and each one reports zero loss and a
      // listening port.
      final String out = StdOut.capture(() -> PacketLoss.main(new String[]{"localhost:" + port}));
      assertEquals(4, out.lines().count());
      assertTrue(out.lines().allMatch(line -> line.startsWith("host = localhost port = " + port + " loss = 0.0 % ")
          && line.endsWith(" success = true")), out);
    }
    // The server socket is closed by now, so the same port refuses connections and every line
    // reports success false.
    final String out = StdOut.capture(() -> PacketLoss.main(new String[]{"localhost:" + port}));
    assertTrue(out.lines().allMatch(line -> line.endsWith(" success = false")), out);
  }

  @Test
  void portTestProbesTheConfiguredHosts() throws Exception {
    // These properties name the hosts PortTest probes; the finally block clears them so later
    // tests do not see them.
    System.setProperty("porttest.host2", "127.0.0.1");
    System.setProperty("porttest.host3", "127.0.0.1");
    System.setProperty("porttest.webhost", "localhost");
    // Only 1522 listens on loopback, so the probe of 1521 on the same host is expected to fail.
    try(ServerSocket server = new ServerSocket(1522, 50, InetAddress.getLoopbackAddress())){
      final String out = StdOut.capture(() -> PortTest.main(new String[0]));
      assertTrue(out.contains("test port 127.0.0.1 1522: true\n"), out);
      assertTrue(out.contains("test port 127.0.0.1 1521: false\n"), out);
    }
    finally{
      System.clearProperty("porttest.host2");
      System.clearProperty("porttest.host3");
      System.clearProperty("porttest.webhost");
    }
  }

  @Test
  void unknownHostIsFullLoss(){
    // The reserved .invalid domain never resolves, so both bridges must report full loss instead
    // of throwing.
    final IcmpPingRequest request = IcmpPingUtil.createIcmpPingRequest(32, 1000, 255, "no-such-host.invalid");
    assertEquals(100.0, new MacNativeBridge().queryPacketLoss(request).getLoss());
    assertEquals(100.0, new WindowsNativeBridge().queryPacketLoss(request).getLoss());
  }

  @Test
  void parsesThePingOfLocalhost(){
    final IcmpPingRequest request = IcmpPingUtil.createIcmpPingRequest(32, 1000, 255, "localhost");
    // Runs the real ping; the response gives the resolved address, not the name that was asked
    // for.
    final IcmpPingResponse response = new MacNativeBridge().executePingRequest(request);
    assertTrue(response.getSuccessFlag());
    assertEquals("127.0.0.1", response.getHost());
    assertTrue(response.getTtl() > 0);
    final PingResult result = new MacNativeBridge().queryPacketLoss(request);
    assertEquals(0.0, result.getLoss());
    assertTrue(result.getTime() > 0);
  }

  @Test
  void reportsTheFirstLineWhenNoReplyCame(){
    // The overload that takes lines parses canned output without running ping; with no reply line,
    // the first line becomes the error message.
    final IcmpPingResponse lost = new MacNativeBridge().executePingRequest(List.of(
        "PING db1 (192.0.2.1): 56 data bytes", "--- db1 ping statistics ---",
        "1 packets transmitted, 0 packets received, 100% packet loss"));
    assertFalse(lost.getSuccessFlag());
    assertEquals("PING db1 (192.0.2.1): 56 data bytes", lost.getErrorMessage());
    // Empty output gives a fixed message instead of a first line.
    assertEquals("No results could be parsed", new MacNativeBridge().executePingRequest(List.of()).getErrorMessage());
  }

  @Test
  void splitsHostAndPort(){
    // The part after the colon becomes the port; with no colon, the port is -1.
    final IcmpPingRequest withPort = IcmpPingUtil.createIcmpPingRequest(32, 300, 255, "db1:1521");
    assertEquals("db1", withPort.getHost());
    assertEquals(1521, withPort.getPort());
    final IcmpPingRequest withoutPort = IcmpPingUtil.createIcmpPingRequest(32, 300, 255, "db1");
    assertEquals("db1", withoutPort.getHost());
    assertEquals(-1, withoutPort.getPort());
  }

}
