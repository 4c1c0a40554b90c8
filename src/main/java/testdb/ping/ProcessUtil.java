package testdb.ping;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ProcessUtil
{
    /**
     * Runs the command, its words split at spaces, and returns the lines it printed, standard
     * error merged in, once the process has ended.
     */
    public static List<String> executeProcessAndGetOutputAsStringList(String command) throws IOException, InterruptedException
    {
        Process process = new ProcessBuilder(command.split(" ")).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<String>();

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream())))
        {
            String line;

            while ((line = reader.readLine()) != null)
            {
                lines.add(line);
            }
        }

        process.waitFor();

        return lines;
    }
}
