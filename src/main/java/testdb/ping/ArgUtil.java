package testdb.ping;

import java.util.Arrays;

public class ArgUtil
{
    /**
     * True when one of args equals argument.
     */
    public static boolean findArgument(String[] args, String argument)
    {
        return Arrays.asList(args).contains(argument);
    }
}
