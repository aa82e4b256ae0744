/*
 * Holds the login answer's fields as public values filled from the response body. The error code
 * comes from BaseResponse.
 */
package com.soldelix.tonot.common.network;

import java.util.List;

/**
 * The account the server returns on login.
 */
public class LoginResponse extends BaseResponse {
    public String userId;
    public String nickname;
    public int type;
    public String token;
    public String headImageUrl;
    public String logToken;
    public List<String> rolesSet;
    public int ontrial;
}
