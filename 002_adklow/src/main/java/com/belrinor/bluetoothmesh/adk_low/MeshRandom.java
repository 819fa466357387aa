/*
 * Returns len random bytes from a new SecureRandom on each call; len 0 gives an empty array and a
 * negative len throws NegativeArraySizeException.
 */
package com.belrinor.bluetoothmesh.adk_low;

import java.security.SecureRandom;

public class MeshRandom {
    public static byte[] mesh_rand_impl_random(int len) {
        SecureRandom sr = new SecureRandom();
        byte[] new_key = new byte[len];
        sr.nextBytes(new_key);

        return new_key;
    }
}
