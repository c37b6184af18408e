package tunnel.dimf.billing;

/**
 * Receives the billing client's answers (InAppActivity implements it).
 */
public interface PurchaseListener {
    void onBillingClientSetupFinished();

    void onPurchasesUpdated(boolean success);

    void simulatePurchase();
}
