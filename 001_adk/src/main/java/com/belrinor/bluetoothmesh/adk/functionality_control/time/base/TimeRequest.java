package com.belrinor.bluetoothmesh.adk.functionality_control.time.base;

import com.belrinor.bluetoothmesh.adk.functionality_control.base.GenericProperty;

/**
 * Common type of every time request, Get or Set.
 */
public interface TimeRequest extends GenericProperty {
}
