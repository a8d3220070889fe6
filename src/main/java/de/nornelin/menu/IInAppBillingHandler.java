/*
 * Callbacks for in-app purchases: bought, error, restored and product details.
 */
package de.nornelin.menu;

public interface IInAppBillingHandler {
	void onProductBought(String productId);

	void onError(String message);

	void onRestoreState(String[] productIds);

	void onRequestInAppBillingDetaills(String[][] productDetails);
}
