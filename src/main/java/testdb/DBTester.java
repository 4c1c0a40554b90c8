package testdb;

/**
 * Command line start of the database check.
 */
public class DBTester {
    /**
     * @param args the folder holding the settings file; the current folder when none is given
     */
    public static void main(String[] args) {
        new DBTesterImpl().testDb(args.length > 0 ? args[0] : ".");
    }
}
