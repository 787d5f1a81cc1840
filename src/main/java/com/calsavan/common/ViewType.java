/*
 * Names three kinds of view message: alert, toast and error.
 */
package com.calsavan.common;

public enum ViewType {
    /**
     * View
     */
    ALERT,
    TOAST,
    ERROR,
}
