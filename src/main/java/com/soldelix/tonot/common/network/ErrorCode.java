/*
 * Integer error codes for the network layer, with OK as zero; the values are listed out of numeric
 * order, so search every constant before adding a new one to avoid reusing a number.
 */
package com.soldelix.tonot.common.network;

public interface ErrorCode {
    int OK = 0;

    int ERR_INVALID_TOKEN = 10001;
    int ERR_INVALID_PARAM = 10002;
    int ERR_NO_PERMISSION = 10003;

    int ERR_INVALID_INVITE_CODE = 10004;
    int ERR_TEACHER_BINDED = 10005;
    int ERR_USER_NOT_EXIST = 10006;
    int ERR_NOT_FOUND_IN_DRAFT = 10007;
    int ERR_MUST_BE_TEACHER = 10008;


    int NOT_TEACHER = 10025;

    int ERR_ALREADY_UPLOAD = 10027;
    int ERR_ADD_CHILD_EXIST = 10028;

    int REPEAT_DELETE = 10021;

    int ERROR_ALBUM_COMMITTED = 10078;

    int ERR_CREATE_USER = 20002;

    int PUBLISH_NO_CHILD = 10012;

    int PROCESSED = 10032;

    int ERR_SERVER_FAILED = 20001;

    int PUBLISH_CONTENT_DUPLICATED = 20004;

    int ERR_WECHAT_API = 30001;

}
