package baidu.mapapi.overlayutil;

/**
 * Walking, transit and driving, with ordinal values 0, 1 and 2 in that order.
 */
public enum RouteType {
    WalkingRoute, TransitRoute, DrivingRoute
}
