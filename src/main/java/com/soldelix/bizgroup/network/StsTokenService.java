package com.soldelix.bizgroup.network;

import com.soldelix.bizgroup.model.OssTokenResponse;

import n.b_2;
import n.z.l_2;

/**
 * Sts token interface
 */

public interface StsTokenService {

    /**
     * Takes no arguments; the reply is parsed as OssTokenResponse.
     */
    @l_2("/v1/generateststoken")
    b_2<OssTokenResponse> generateStsToken();

}
