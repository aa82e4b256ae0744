// Stand-in for the SenseTime face SDK's ImageFormat (minified name a_2; not served anywhere): the value
// its callers name.
package com.sensetime.faceapi.model;

public enum a_2 {
    BGR888
}
