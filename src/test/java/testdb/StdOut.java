/*
 * Captures what a program prints to System.out while it runs, then restores the previous stream.
 */
package testdb;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Test helper: what a program prints to System.out.
 */
public class StdOut {
    public static String capture(Runnable program) {
        final PrintStream out = System.out;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            program.run();
        } finally {
            // Runs in finally, so the previous stream comes back even when the program throws.
            System.setOut(out);
        }
        return bytes.toString();
    }
}
