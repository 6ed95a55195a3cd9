// Stand-in for the PermissionsDispatcher class annotation (no processor runs; the dispatchers are hand-written).
package permissions.dispatcher;

public @interface RuntimePermissions {
}
