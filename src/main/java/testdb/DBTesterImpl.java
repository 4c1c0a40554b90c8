/*
 * Reads database settings from a properties file in a given home directory, pings the host and
 * port named in the JDBC URL, then opens a JDBC connection and runs a test statement, printing
 * progress to standard output. testDb drives the run and must come first, because it sets the url
 * field that getHostFromUrl and getPortFromUrl parse; called before it, they meet a null url. A
 * failure to read the file or the password exits the JVM with -1, while connection and query
 * failures are only printed.
 */
package testdb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testdb.ping.PacketLoss;
import testdb.ping.PingResult;

public class DBTesterImpl {
    /**
     * Keys looked up in the properties file; for a missing key getProperty returns null.
     */
    private static final String APPLICARE_DB_TEST_SQL = "applicare.dbTestSQL";
    private static final String APPLICARE_DB_PASSWORD = "applicare.dbPassword";
    private static final String APPLICARE_DB_USERNAME = "applicare.dbUsername";
    private static final String APPLICARE_DB_DRIVER_CLASS = "applicare.dbDriverClass";
    private static final String APPLICARE_DBURL = "applicare.dburl";
    private static final String APPLICARE_PROPS_FILE = "Applicare.props";
    /**
     * Set by testDb and read by both URL parsers.
     */
    String url = null;
    /**
     * Matches a run of word characters and dots, then a colon, then digits; the first such run in
     * the URL is taken as host and port.
     */
    public final String regexForHostAndPort = "[.\\w]+:\\d+";
    public final Pattern hostAndPortPattern = Pattern.compile(regexForHostAndPort);

    public void testDb(String arcturusHome) {
        System.out.print("reading parameters ...");
        final Properties props = new Properties();
        final File file = new File(arcturusHome, APPLICARE_PROPS_FILE);
        try (FileInputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (FileNotFoundException e) {
            System.out.println("Could not open file " + file.getAbsoluteFile().getName());
            // Exiting here keeps the rest of testDb from running with unloaded properties.
            System.exit(-1);
        } catch (IOException e) {
            System.out.println("Error reading from file " + file.getAbsoluteFile().getName());
            System.exit(-1);
        }

        url = props.getProperty(APPLICARE_DBURL);
        final String driverClass = props.getProperty(APPLICARE_DB_DRIVER_CLASS);
        final String username = props.getProperty(APPLICARE_DB_USERNAME);
        String password = null;
        try {
            password = Decrypter.decryptString(props.getProperty(APPLICARE_DB_PASSWORD));
        } catch (Exception e) {
            System.out.println("Could not read password");
            System.exit(-1);
        }
        final String hostname = getHostFromUrl();
        final int port = getPortFromUrl();
        System.out.println("ok!");
        System.out.print("testing Ping ...");
        // Host and port are joined back into one "host:port" string, which PacketLoss.ping passes
        // on unchanged.
        testPing(hostname+":"+port);

        System.out.print("testing Database connection ...");
        // The SQL is executed as given.
        String testSql = props.getProperty(APPLICARE_DB_TEST_SQL);
        testConnection(driverClass, url, username, password, testSql);
    }

    private void testConnection(String driverClass, String connectionUrl, String username, String password, String testSql) {
        Connection con = null;
        try {
            // Loading the driver class lets it register with DriverManager before the connection
            // is requested.
            Class.forName(driverClass);
            con = DriverManager.getConnection(connectionUrl, username, password);
            final Statement stmt = con.createStatement();
            // This "ok!" means the connection opened; the query outcome is printed separately.
            System.out.println("ok!");
            System.out.print("making test query ...");
            stmt.execute(testSql);
            System.out.println("ok!");
            stmt.close();
        } catch (ClassNotFoundException e) {
            System.out.println("Could not found driver class " + driverClass);
        } catch (SQLException e) {
            System.out.println("Sql exception " +e.getMessage());
        } catch (Exception e) {
            System.out.println(" exception " +e.getMessage());
        } finally {
            // Closing in finally releases the connection on every path, and an error while closing
            // is swallowed so it cannot replace the message already printed.
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    //ignore
                }
            }
        }
    }

    private void testPing(String hostAndPort) {

        PacketLoss pingTester = new PacketLoss();
        // Asks for 64 bytes, a timeout of 1000 and a ttl of 2000, with both the ping check and the
        // port check turned on.
        PingResult result = pingTester.ping(hostAndPort, 64, 1000, 2000, true, true);
         double loss = result.getLoss();
        // Any loss above zero, even partial loss, counts as failure; only a loss of exactly 0
        // prints ok.
        if(loss > 0) {
        	System.out.println("ping failed");
        }
        else {
        	System.out.println("ok!");
        }

        //run another test for ping to port
        System.out.print("testing Port ...");
        // The port verdict is read from the same result, so no second request is sent.
        boolean success = result.getSuccess();
        if(!success) {
        	System.out.println("port closed");
        }

        else System.out.println("port open");

    }

    public String getHostFromUrl(){

        final Matcher matcher = hostAndPortPattern.matcher(url);
        final boolean found = matcher.find();

        // Start and end both come from the single find, so they are -1 together and the check
        // fires only when nothing matched.
        int start = found ? matcher.start() : -1;
        int end = found ? matcher.end() : -1;
        if(start<0 || end<0) {
        	throw new IllegalArgumentException("couldn't find pattern '"+
        	                                        regexForHostAndPort+"' in '"+url+"'");
        }
        String hostAndPort = url.substring(start, end);
        // The matched text holds exactly one colon, because the class [.\w] excludes colons, so
        // the split yields host then port.
        String [] array = hostAndPort.split(":");
        if(array.length>=2) {
        	return array[0];
        }
        else {
        	throw new IllegalArgumentException("couldn't find pattern '"+
        	                                   regexForHostAndPort+"' in '"+url+"'");
        }
    }

    public int getPortFromUrl(){

        final Matcher matcher = hostAndPortPattern.matcher(url);
        final boolean found = matcher.find();

        int start = found ? matcher.start() : -1;
        int end = found ? matcher.end() : -1;
        if(start<0 || end<0) {
        	throw new IllegalArgumentException("couldn't find pattern '"+
        	        	                        regexForHostAndPort+"' in '"+url+"'");
        }
        String hostAndPort = url.substring(start, end);
        String [] array = hostAndPort.split(":");
        if(array.length>=2) {
        	// The digits are not range-checked; a port too long for an int makes parseInt throw
        	// NumberFormatException.
        	return Integer.parseInt(array[1]);
        }
        else {
        	throw new IllegalArgumentException("couldn't find pattern '"+
                    regexForHostAndPort+"' in '"+url+"'");
        }
    }

}
