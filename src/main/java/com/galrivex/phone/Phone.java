/*
 * Reads brand, manufacturer, model and SDK level from android.os.Build into a lazily created
 * shared instance, exposing the brand and a one-line summary.
 */
package com.galrivex.phone;

import android.os.Build;

/**
 * The device this app runs on, as android.os.Build reports it.
 */
public class Phone {
    private static Phone phone;

    private final String brand = Build.BRAND;
    private final String manufacturer = Build.MANUFACTURER;
    private final String model = Build.MODEL;
    private final int sdk = Build.VERSION.SDK_INT;

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized Phone getPhone() {
        if (phone == null) {
            phone = new Phone();
        }
        return phone;
    }

    public String getBrand() {
        return brand;
    }

    @Override
    public String toString() {
        return "Phone{brand=" + brand + ", manufacturer=" + manufacturer + ", model=" + model + ", sdk=" + sdk + "}";
    }
}
