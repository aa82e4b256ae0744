/*
 * Retrofit interface with one body-less POST that returns a Call, which the caller executes or
 * enqueues.
 */
package com.soldelix.bizgroup.network;

import com.soldelix.bizgroup.model.OssTokenResponse;

import retrofit2.Call;
import retrofit2.http.POST;

/**
 * Sts token interface
 */

public interface StsTokenService {

    @POST("/v1/generateststoken")
    Call<OssTokenResponse> generateStsToken();

}
