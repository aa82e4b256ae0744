package com.soldelix.bizgroup.diff;

import app.core.service.AppService;
import com.soldelix.bizgroup.model.UpdateDiffItem;

import java.util.List;

/**
 * Merges the given diff items with oldFileName and returns the result as a String.
 */
public interface UpdateDiffMerger extends AppService {
    String mergeDiff(List<UpdateDiffItem> itemList, String oldFileName, String appVersion, String diffName, int netType);
}
