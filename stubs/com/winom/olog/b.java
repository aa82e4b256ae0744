// Stand-in: the olog facade under its other minified spelling b, the same class as b_2. See Log.
package com.winom.olog;

public class b extends b_2 {
}
