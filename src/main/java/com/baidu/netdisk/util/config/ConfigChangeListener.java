/*
 * Empty marker interface with no methods, so implementers take on no obligations.
 */
package com.baidu.netdisk.util.config;

public interface ConfigChangeListener {
}
