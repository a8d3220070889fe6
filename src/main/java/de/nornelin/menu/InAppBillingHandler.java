/*
 * Implements each billing callback as an empty method, so purchases, errors, restored products and
 * product details reported here have no effect.
 */
package de.nornelin.menu;

public class InAppBillingHandler implements IInAppBillingHandler {
	@Override
	public void onProductBought(String productId) {
	}

	@Override
	public void onError(String message) {	
	}

	@Override
	public void onRestoreState(String[] productIds) {
	}

	@Override
	public void onRequestInAppBillingDetaills(String[][] productDetails) {
	}
}
