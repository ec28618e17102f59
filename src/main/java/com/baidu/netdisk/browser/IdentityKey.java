/*
 * Wraps an object so that two keys are equal only when they hold the same instance. This lets
 * ObjectSizeCalculator count an object once even when its equals is overridden; identical
 * instances share a hashCode, so hashing stays consistent.
 */
package com.baidu.netdisk.browser;

/**
 * @file IdentityKey.java
 * @todo 标示key
 */
 class IdentityKey {

	final Object wrapped;

	public IdentityKey(Object objectToWrap) {
		wrapped = objectToWrap;
	}

	public boolean equals(Object obj) {
		return (obj instanceof IdentityKey) && (((IdentityKey) obj).wrapped == wrapped);
	}

	public int hashCode() {
		return wrapped.hashCode();
	}
}
