/*
 * Holds the changeable base address that LogUploader prepends to each upload path.
 */
package app.stats.config;

public class StatsConfig {
    public static String baseUrl = "http://aaistats.qcloud.com";
}
