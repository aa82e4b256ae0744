/*
 * Service contract that merges a list of update diff items, given file, version, diff name and
 * network type, into a String.
 */
package com.soldelix.bizgroup.diff;

import app.service.Service;
import com.soldelix.bizgroup.model.UpdateDiffItem;

import java.util.List;

public interface UpdateDiffMerger extends Service {
    String mergeDiff(List<UpdateDiffItem> itemList, String oldFileName, String appVersion, String diffName, int netType);
}
