/*
 * Holds a route's start and end times as hour and minute, plus lists of trip ids and trip dates.
 */
package mmrp.invest.ment;

import java.util.ArrayList;

public class RouteInfo {

    int route_start_minutes=0;
    int route_start_hour=0;
    int route_end_minutes=0;
    int route_end_hour=0;
    ArrayList<Integer> trip_id = new ArrayList<>();
    ArrayList<String> trip_date = new ArrayList<>();

    RouteInfo(){

    }
}
