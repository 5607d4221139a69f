/*
 * Declares one boolean-returning callback, OnBackKey, for implementers to supply.
 */
package com.evtalix.healthbox.fragment;

public interface BackHandledInterface {

	public abstract boolean OnBackKey();
}
