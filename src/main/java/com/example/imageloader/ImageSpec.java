/*
 * Marker type with no members that only extends Serializable.
 */
package com.example.imageloader;

import java.io.Serializable;

public interface ImageSpec extends Serializable {
}
