// Stand-in for Glide under its other short name (com.bumptech.glide.g_2): the same loader.
package com.bumptech.glide;

public class g_2 extends Glide {
    g_2() {
    }
}
