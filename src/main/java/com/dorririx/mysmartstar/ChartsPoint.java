/*
 * Abstract comparable point exposing integer x and y values.
 */
package com.dorririx.mysmartstar;

abstract class ChartsPoint implements Comparable {
	public abstract int getX();
	public abstract int getY();
}
