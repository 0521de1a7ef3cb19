package ir.talriza.client;

/**
 * What the host app hands to an ad to hear of it; each kind of ad has its own sub-interface.
 */
interface AdListener {
}
