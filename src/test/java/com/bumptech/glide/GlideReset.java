package com.bumptech.glide;

/**
 * Glide's tearDown is package-private: tests call it so that the next test's Application may set
 * Glide up again.
 */
public class GlideReset {
    public static void tearDown() {
        Glide.tearDown();
    }
}
