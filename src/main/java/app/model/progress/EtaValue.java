package app.model.progress;

/**
 * The "oldETA" object of an ETA response. Nothing reads its content, so it has no fields.
 */
public class EtaValue {
}
