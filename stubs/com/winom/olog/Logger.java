// Stand-in: the olog facade under the name Logger. See Log.
package com.winom.olog;

public class Logger extends Log {
}
