package com.belrinor.bluetoothmesh.adk.internal.functionality_binder.adapter.response;

/**
 * Reply to a bind or unbind; it carries no data.
 */
public class FunctionalityBinderGenericResponseSet {
}
