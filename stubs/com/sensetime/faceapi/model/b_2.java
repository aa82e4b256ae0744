// Stand-in for the SenseTime face SDK's DetectConfig (minified name b_2; not served anywhere): the value
// its callers name.
package com.sensetime.faceapi.model;

public enum b_2 {
    DEFAULT_CONFIG
}
