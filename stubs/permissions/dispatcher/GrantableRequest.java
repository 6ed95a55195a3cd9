// Stand-in for PermissionsDispatcher's GrantableRequest: a request that runs its action once granted.
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
    void grant();
}
