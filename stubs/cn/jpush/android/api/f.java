// Stand-in for the JPush client's TagAliasCallback (cn.jpush.android.api, short name f).
package cn.jpush.android.api;

import java.util.Set;

public interface f {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
