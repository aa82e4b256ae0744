/*
 * Counts requests between start and report and logs the count, the elapsed seconds and the
 * requests per second at trace level. Call start first to zero the count and record the time, call
 * increment once per request, then call report. For example, 50 requests over 2.5 seconds log a
 * rate of 20 per second. report does not reset the count.
 */
package d.p.a.n.task;

import app.speech.asr.log.AppLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RequestRateMeter {

    private static final Logger logger = LoggerFactory.getLogger(RequestRateMeter.class);

    private long startTimeMillis;
    private long requestCount;

    public RequestRateMeter() {
    }

    public void start() {
        requestCount = 0;
        startTimeMillis = System.currentTimeMillis();
    }

    public void report() {
        long millisPast = System.currentTimeMillis() - startTimeMillis;
        double secondsPast = (double) (millisPast) / (1000.0);
        AppLogger.trace(logger, "request {} times in {} seconds requests per second is {}", requestCount, secondsPast, requestCount/secondsPast);
    }

    public void increment() {
        requestCount++;
    }
}
