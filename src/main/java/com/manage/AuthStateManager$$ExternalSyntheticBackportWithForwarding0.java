/*
 * Declares an empty final class with no fields or methods.
 */
package com.manage;

public final class AuthStateManager$$ExternalSyntheticBackportWithForwarding0 {
}
