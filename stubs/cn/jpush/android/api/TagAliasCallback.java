// Stand-in for the JPush push service (cn.jiguang.sdk:jpush, not served; it needs JPush's servers).
package cn.jpush.android.api;

/**
 * Result of JPushInterface.setAlias; the stand-in never calls it.
 */
public interface TagAliasCallback {
}
