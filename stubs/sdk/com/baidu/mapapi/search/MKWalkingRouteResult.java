package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu search SDK result type of the same name (the stand-in issues no such search).
 */
public class MKWalkingRouteResult {
}
