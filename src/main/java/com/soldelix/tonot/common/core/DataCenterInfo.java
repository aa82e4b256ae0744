package com.soldelix.tonot.common.core;

import lib.kit.base.common.data.session.TempSession;

/**
 * Process-wide session state held by DataCenter.
 */
public class DataCenterInfo {
    private final TempSession tempSession = new TempSession();

    public TempSession getTempSession() {
        return tempSession;
    }
}
