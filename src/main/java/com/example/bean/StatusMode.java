/*
 * Maps five presence modes to fixed ints 0 to 4. getStatusModeByVal scans them to turn a stored
 * int back into a mode and returns null for an unknown value.
 */
package com.example.bean;

public enum StatusMode {
    chat (0),
    available (1),
    away(2),
    xa(3),
    dnd(4);
    int val;
    StatusMode(int val){
        this.val =val;
    }

    public int getVal() {
        return val;
    }

    public static StatusMode  getStatusModeByVal(int val){
        for (StatusMode statusMode:StatusMode.values()) {
            if(statusMode.getVal() == val){
                return statusMode;
            }
        }
        return null;
    }
}
