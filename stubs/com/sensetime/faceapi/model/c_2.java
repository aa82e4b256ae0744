// Stand-in for the SenseTime face SDK's PointCount (minified name c_2; not served anywhere): the value
// its callers name.
package com.sensetime.faceapi.model;

public enum c_2 {
    POINT_COUNT_106
}
