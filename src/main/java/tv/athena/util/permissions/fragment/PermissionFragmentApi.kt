package tv.athena.util.permissions.fragment

/**
 * The fragment the library attaches to an activity to ask for permissions
 * (helper.PermissionsFragment), as PermissionHelper.createPermissionFragment hands it out.
 */
interface PermissionFragmentApi
