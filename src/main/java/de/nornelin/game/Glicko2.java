package de.nornelin.game;

/**
 * A Glicko-2 rating on the traditional scale (rating, deviation, volatility).
 */
public class Glicko2 {
	private final double rating, deviation, volatility;

	public Glicko2(double rating, double deviation, double volatility) {
		this.rating = rating;
		this.deviation = deviation;
		this.volatility = volatility;
	}

	public double getTradRating() {
		return rating;
	}

	public double getTradDeviation() {
		return deviation;
	}

	public double getVolatility() {
		return volatility;
	}
}
