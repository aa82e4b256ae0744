/*
 * Empty view contract that ClassProgramPresenter is typed against; it declares no methods.
 */
package com.soldelix.littlememory.parent.ui.clazz;

public interface ClassProgramView {
}
