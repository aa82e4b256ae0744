/*
 * Empty marker type that ServiceManager registers, instantiates and caches by class.
 */
package app.service;

public interface Service {
}
