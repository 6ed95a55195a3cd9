package com.example.bean;

/**
 * A patch notice; action "PU" asks for a new update check.
 */
public class PatchMessage {
    private String action;

    public PatchMessage(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
