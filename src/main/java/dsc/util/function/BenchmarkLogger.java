/*
 * Writes comma-separated category, elapsed value and description lines to the benchmark log4j
 * logger, at debug level only.
 */
package dsc.util.function;

import org.apache.log4j.Logger;

public class BenchmarkLogger {

	private BenchmarkLogger() {}

    static Logger logger = Logger.getLogger("benchmark");

    public static void addMessage(String category, long spend, String desc) {
        if (logger.isDebugEnabled()) logger.debug(category + "," + spend + "," + desc);
    }

}
