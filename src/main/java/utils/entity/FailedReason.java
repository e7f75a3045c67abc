package utils.entity;

/**
 * Why a cached image failed to load, handed to the load-failed callbacks.
 */
public class FailedReason {
}
