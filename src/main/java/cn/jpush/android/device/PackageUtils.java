/*
 * Reads package data through the given Context's PackageManager: a list of installed apps as
 * AppInfo objects, and the permissions the calling app requests.
 */
package cn.jpush.android.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class PackageUtils {

    /**
     * Copies each package's label, package name, version name and version code into an AppInfo.
     * When getSysPackages is false, packages with FLAG_SYSTEM set are skipped. If an exception
     * occurs partway through the loop, the apps collected up to that point are returned instead of
     * the full list.
     */
    public static ArrayList<AppInfo> getInstalledApps(Context context, boolean getSysPackages) {
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        try {
            List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packs.size(); i++) {
                PackageInfo p = packs.get(i);
                if (!getSysPackages && (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                AppInfo info = new AppInfo();
                info.appName = p.applicationInfo.loadLabel(
                        context.getPackageManager()).toString();
                info.packageName = p.packageName;
                info.versionName = p.versionName;
                info.versionCode = p.versionCode;
                
                apps.add(info);
            }
            return apps;
        } catch (IndexOutOfBoundsException e) {
        	e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }

       Logger2.logSkip();

        return apps;
    }
    
    /**
     * Returns null if the app's own package cannot be found. It can also return null when the
     * manifest requests no permissions, because requestedPermissions is null in that case.
     */
    public static String[] getRequestedPermissions(Context context){
    	PackageManager pm = context.getPackageManager();
    	String[] permissions = null;
    	
    	try {
    		PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
    		permissions = packinfo.requestedPermissions;
    	} catch (PackageManager.NameNotFoundException e) {
    		Logger2.logWarning();
    	}
    	return permissions;
    }
}
