// Stand-in for PermissionsDispatcher's PermissionRequest; a()/b() are the short names some callers use.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();

    default void a() {
        proceed();
    }

    default void b() {
        cancel();
    }
}
