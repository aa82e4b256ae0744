/*
 * Marker interface, typed by a ResponseBean subtype, with no methods.
 */
package app.network.parser;

import app.model.ResponseBean;

public interface ResponseModel<T extends ResponseBean> {
}
