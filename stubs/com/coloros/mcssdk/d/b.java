// Stand-in for OPPO push's PushAdapter (com.coloros.mcssdk.d, short name b).
package com.coloros.mcssdk.d;

public abstract class b implements c {
}
