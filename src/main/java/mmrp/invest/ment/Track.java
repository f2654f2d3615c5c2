/*
 * Holds a track's title, key, date and trips as text.
 */
package mmrp.invest.ment;

public class Track {
    String title;
    String key;
    String date;
    String trips;
}
