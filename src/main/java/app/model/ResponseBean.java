package app.model;

/**
 * Base of the beans a response is read into.
 */
public class ResponseBean {
}
