/*
 * Contract for turning an OkHttp Response into a RequestBean subtype, failing with
 * NetworkException.
 */
package app.network.parser;

import okhttp3.Response;

import app.network.error.NetworkException;
import app.model.RequestBean;

/**
 * 响应解析器
 **/
public interface ResponseParser<T extends RequestBean> {

    T parse(Response response)throws NetworkException;

}
