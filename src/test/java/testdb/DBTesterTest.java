/*
 * Runs the whole database check against an H2 database served over TCP and compares what the check
 * prints. The server is shared by all tests: it starts once before them and stops after them. Each
 * check writes Applicare.props into a fresh temporary folder and runs main on that folder. Runs
 * that end the program because the settings cannot be read are started in a separate JVM, so their
 * exit status and output can be observed without ending the test run.
 */
package testdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.h2.tools.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DBTesterTest {
    /** "secret", as encrypted in conf/Applicare.props. */
    private static final String PASSWORD = "BJEccPEdJMvxQeP2So18YX==";
    private static Server server;
    private static String url;

    @TempDir
    Path home;

    @BeforeAll
    static void startDatabase() throws Exception {
        // Port 0 lets H2 choose a free port, and -ifNotExists lets a remote URL create the mem
        // database on first connect.
        server = Server.createTcpServer("-tcpPort", "0", "-ifNotExists").start();
        // The server's real port goes into the URL, so the check's port step finds it open.
        url = "jdbc:h2:tcp://localhost:" + server.getPort() + "/mem:dbtest";
    }

    @AfterAll
    static void stopDatabase() {
        server.stop();
    }

    /**
     * Runs main in this JVM with the temporary folder as its one argument and returns everything
     * it printed to System.out.
     */
    private String check(String url, String driver, String password, String sql) throws Exception {
        settings(url, driver, password, sql);
        return StdOut.capture(() -> DBTester.main(new String[] {home.toString()}));
    }

    private void settings(String url, String driver, String password, String sql) throws Exception {
        // The username is always dbtest; the other four settings come from the caller, one key per
        // line.
        Files.writeString(home.resolve("Applicare.props"), "applicare.dburl=" + url + "\napplicare.dbDriverClass=" + driver
                + "\napplicare.dbUsername=dbtest\napplicare.dbPassword=" + password + "\napplicare.dbTestSQL=" + sql + "\n");
    }

    @Test
    void reportsEachStepOfAReachableDatabase() throws Exception {
        // Each step prints its name, then "ok!" or its result, on the same line.
        assertEquals("reading parameters ...ok!\ntesting Ping ...ok!\ntesting Port ...port open\n"
                + "testing Database connection ...ok!\nmaking test query ...ok!\n",
                check(url, "org.h2.Driver", PASSWORD, "select 1"));
    }

    @Test
    void printsFailuresAndGoesOn() throws Exception {
        // The line ends the output, so nothing after the failed driver load is printed.
        assertTrue(check(url, "no.such.Driver", PASSWORD, "select 1")
                .endsWith("testing Database connection ...Could not found driver class no.such.Driver\n"));
        // The connection succeeds and only the query step reports the SQL error.
        assertTrue(check(url, "org.h2.Driver", PASSWORD, "select * from no_such_table")
                .contains("testing Database connection ...ok!\nmaking test query ...Sql exception "));
        // Nothing listens on port 1 here, so the port step reports closed and the connection fails
        // with an SQL error.
        assertTrue(check("jdbc:h2:tcp://localhost:1/mem:dbtest", "org.h2.Driver", PASSWORD, "select 1")
                .contains("testing Port ...port closed\ntesting Database connection ...Sql exception "));
    }

    private void assertEnds(String expected) throws Exception {
        // Uses the same Java binary and class path as the test run.
        final Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), DBTester.class.getName(), home.toString()).redirectErrorStream(true).start();
        // Failing to read the settings ends the process with status 255.
        assertEquals(255, process.waitFor());
        assertEquals(expected, new String(process.getInputStream().readAllBytes()));
    }

    @Test
    void endsWhenSettingsCannotBeRead() throws Exception {
        // The temporary folder is still empty here, so the settings file is missing.
        assertEnds("reading parameters ...Could not open file Applicare.props\n");
        // This password value does not decrypt under Decrypter's key, so reading stops at the
        // password.
        settings(url, "org.h2.Driver", "c2VjcmV0", "select 1");
        assertEnds("reading parameters ...Could not read password\n");
    }

    @Test
    void findsHostAndPortInUrls() {
        final DBTesterImpl tester = new DBTesterImpl();
        for (String[] urlHostPort : new String[][] {{"jdbc:postgresql://localhost:5432/dbtest", "localhost", "5432"},
                {"jdbc:mariadb://db.example:3306/dbtest", "db.example", "3306"}, {"jdbc:oracle:thin:@db1:1521:ORCL", "db1", "1521"}}) {
            // The url field is set directly through package access, so no settings file is needed.
            tester.url = urlHostPort[0];
            assertEquals(urlHostPort[1], tester.getHostFromUrl());
            assertEquals(Integer.parseInt(urlHostPort[2]), tester.getPortFromUrl());
        }
        // An H2 in-memory URL has no host or port, and both getters throw.
        tester.url = "jdbc:h2:mem:dbtest";
        assertThrows(IllegalArgumentException.class, tester::getHostFromUrl);
        assertThrows(IllegalArgumentException.class, tester::getPortFromUrl);
    }
}
