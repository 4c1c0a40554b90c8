/*
 * Returns the text between the first beginDelimiter and the next endDelimiter after it, or null
 * when either one is missing.
 */
package testdb.ping;

public class StringUtil
{
    public static String parseString(String string, String beginDelimiter, String endDelimiter)
    {
        int beginDelimiterIndex = string.indexOf(beginDelimiter);

        if (beginDelimiterIndex < 0)
        {
            return null;
        }
        
        // The end search starts past the begin delimiter, so "a[b]c" with "[" and "]" gives "b".
        int fromIndex        = beginDelimiterIndex + beginDelimiter.length();
        int endDelimiterIndex = string.indexOf(endDelimiter, fromIndex);

        if (endDelimiterIndex < 0)
        {
            return null;
        }
        
        return string.substring(fromIndex, endDelimiterIndex);
    }
}
