// Stand-in for the Baidu map SDK's POI and route search: only the members the app calls.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

    TransitRouteLine(RouteNode starting, RouteNode terminal, List<TransitStep> steps, int distance, int duration) {
        this.starting = starting;
        this.terminal = terminal;
        this.steps = steps;
        this.distance = distance;
        this.duration = duration;
    }

    public static class TransitStep extends RouteStep {
        private RouteNode entrance;
        private RouteNode exit;
        private String instructions;
        private TransitRouteStepType stepType;
        private VehicleInfo vehicleInfo;

        TransitStep(RouteNode entrance, RouteNode exit, String instructions, TransitRouteStepType stepType,
                    VehicleInfo vehicleInfo, int distance, int duration) {
            this.entrance = entrance;
            this.exit = exit;
            this.instructions = instructions;
            this.stepType = stepType;
            this.vehicleInfo = vehicleInfo;
            this.distance = distance;
            this.duration = duration;
            // In this stub a step's way points are only its entrance and exit locations, a
            // straight two-point line, whereas the Baidu SDK gives the step's path as returned by
            // its route service.
            this.wayPoints = java.util.Arrays.asList(entrance.getLocation(), exit.getLocation());
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public RouteNode getExit() {
            return exit;
        }

        public String getInstructions() {
            return instructions;
        }

        public TransitRouteStepType getStepType() {
            return stepType;
        }

        public VehicleInfo getVehicleInfo() {
            return vehicleInfo;
        }

        public enum TransitRouteStepType {
            BUSLINE, SUBWAY, WAKLING
        }
    }
}
