/* Stand-in for the JPush Android SDK's TagAliasCallback: the answer to setting an alias or tags. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
