/*
 * Listener that receives a network state string whenever connectivity changes.
 */
package com.zalriNia;

public interface INetWorkStateChange {
    void INetWorkStateChange(String netType);
}
