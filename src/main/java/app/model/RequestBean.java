package app.model;

/**
 * Base of the beans a request is built from.
 */
public class RequestBean {
}
