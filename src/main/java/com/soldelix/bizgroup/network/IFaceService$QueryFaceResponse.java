/*
 * Gson maps the JSON "data" object of this response into faceData, a map from string keys to
 * UploadFeatureItem lists.
 */
package com.soldelix.bizgroup.network;

import com.google.gson.annotations.SerializedName;
import com.soldelix.bizgroup.model.UploadFeatureItem;
import com.soldelix.tonot.common.network.BaseResponse;

import java.util.List;
import java.util.Map;

public final class IFaceService$QueryFaceResponse extends BaseResponse {
    @SerializedName("data")
    private Map<String, ? extends List<? extends UploadFeatureItem>> faceData;
}
