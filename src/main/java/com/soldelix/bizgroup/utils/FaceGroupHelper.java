package com.soldelix.bizgroup.utils;

/**
 * Group ids the face clustering reserves: 0 outliers, 1 the default group, 2 low-quality faces.
 */
public final class FaceGroupHelper {

    private FaceGroupHelper() {
    }

    public static boolean isSpecialGroup(int groupId) {
        return groupId == 0 || groupId == 1 || groupId == 2;
    }

    /**
     * True for the reserved groups, which collect faces not yet sorted into a person's group.
     */
    public static boolean isInAnyGroup(Integer groupId) {
        return isSpecialGroup(groupId);
    }

    /**
     * True for the unsorted faces (0) and the photos without faces (-2), the groups the groups tab
     * opens on the unrecognized screen.
     */
    public static boolean isUnrecognized(int groupId) {
        return groupId == 0 || groupId == -2;
    }
}
