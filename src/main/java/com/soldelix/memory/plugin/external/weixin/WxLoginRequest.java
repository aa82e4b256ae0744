package com.soldelix.memory.plugin.external.weixin;

/**
 * Request body of LoginService.wxLogin. Its fields come with the WeChat login screen that sends it.
 */
public class WxLoginRequest {
}
