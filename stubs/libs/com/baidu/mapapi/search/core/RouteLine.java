// Stand-in for the Baidu map SDK's POI and route search: only the members the app calls.
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T extends RouteStep> {
    protected RouteNode starting;
    protected RouteNode terminal;
    protected List<T> steps;
    protected int distance;
    protected int duration;

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<T> getAllStep() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
