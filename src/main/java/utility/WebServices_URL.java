/*
 * Pairs each API number with its full URL built on BASE_URL; API_POSTREPORTVIOLATION selects
 * InsertImageData.
 */
package utility;

/**
 * The report service's addresses and the numbers that choose them.
 */
public class WebServices_URL {

    public static final String BASE_URL = "http://reports.example/ReportService.svc/";

    public static final int API_POSTREPORTVIOLATION = 1;
    public static final String URL_POSTREPORTVIOLATION = BASE_URL + "InsertImageData";
}
