// Stand-in for the PermissionsDispatcher annotation of the same name (no processor runs; the dispatchers are hand-written).
package permissions.dispatcher;

public @interface NeedsPermission {
    String[] value() default {};
}
