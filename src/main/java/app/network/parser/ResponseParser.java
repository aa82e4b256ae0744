package app.network.parser;

import j.c0;

import app.network.error.NetworkException;
import app.model.RequestBean;

/**
 * 响应解析器
 **/
public interface ResponseParser<T extends RequestBean> {

    /**
     * Produces a T from the response; parse failures surface as NetworkException.
     */
    T parse(c0 response)throws NetworkException;

}
