package com.belrinor.bluetoothmesh.adk.internal.adapters.generic;

import com.belrinor.bluetoothmesh.adk.internal.adapters.control.response.GenericControlGetResponse;

/**
 * One generic status as the native client reported it. All fields and accessors come from
 * GenericControlGetResponse, so it can be handed wherever that type is expected.
 */
public class GenericClientResponse extends GenericControlGetResponse {
}
