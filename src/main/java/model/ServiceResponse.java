package model;

/**
 * A service answer handed to an EventTracker.
 */
public class ServiceResponse {
}
