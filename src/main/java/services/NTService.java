package services;

/**
 * A local service that NTServiceManager binds and hands out by its service type.
 */
public interface NTService {
}
