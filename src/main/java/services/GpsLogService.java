package services;

/**
 * The GPS log service (NTGPSLogService). Its class name is also the action of the intent that
 * binds it, so the binder is handed out only to that intent.
 */
public interface GpsLogService extends NTService {
}
