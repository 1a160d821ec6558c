package unnamed;

/**
 * Przyczyny niepowodzenia utworzenia zasobu.
 */
public enum ResourceErrorCode {
    RESOURCE_NOT_INITIALIZED
}
