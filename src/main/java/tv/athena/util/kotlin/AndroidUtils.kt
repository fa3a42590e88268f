/*
 * Top-level Android helpers, compiled into a class named AndroidUtils for Java callers. Fragment
 * add and replace share one inline wrapper that begins, fills and commits a transaction. The
 * activity and app restart helpers end by finishing the caller, and the version readers fall back
 * to empty or zero when the package lookup fails.
 */
@file:JvmName("AndroidUtils")

package tv.athena.util.kotlin

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction

/**
 * Replaces whatever sits in the container view with the given id; commit only schedules the
 * change, so the fragment is not attached when this returns.
 */
fun replaceFragment(activity: FragmentActivity, fragment: Fragment, resourceId: Int) =
    performFragmentTransaction(activity.supportFragmentManager) {
        replace(resourceId, fragment)
    }

/**
 * Adds the fragment with no container view, so it can only be found again by its name tag.
 */
fun addFragment(activity: FragmentActivity, fragment: Fragment, name: String) =
    performFragmentTransaction(activity.supportFragmentManager) {
        add(fragment, name)
    }

private inline fun performFragmentTransaction(
    fragmentManager: FragmentManager,
    function: FragmentTransaction.() -> Unit
) {
    // Begin, apply the caller's changes, then commit; skipping the commit would silently discard
    // the changes.
    val transaction = fragmentManager.beginTransaction()
    transaction.function()
    transaction.commit()
}


/**
 * Relaunches the same activity class with the old extras copied first, so the caller's function
 * can overwrite any copied extra before the new activity starts and the old one finishes.
 */
fun restartActivity(activity: Activity, function: Intent.() -> Unit = {}) {
    val intent = Intent(activity, activity.javaClass)
    val extras = activity.intent.extras
    if (extras != null)
        intent.putExtras(extras)
    intent.function()
    activity.startActivity(intent)
    activity.finish()
}

@RequiresApi(Build.VERSION_CODES.M)
fun restartApp(activity: Activity) {
    // The !! throws when the package has no launch intent.
    val intent =
        activity.packageManager.getLaunchIntentForPackage(activity.packageName)!!.apply {
            // A new task with the old one cleared, so the relaunch does not stack on stale
            // activities.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    // FLAG_CANCEL_CURRENT replaces any pending intent left by an earlier call with the same
    // request code.
    val restartIntent = PendingIntent.getActivity(
        activity, 666, intent,
        PendingIntent.FLAG_CANCEL_CURRENT
    )
    val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    // RTC fires on wall-clock time 100 ms from now without waking the device.
    alarmManager.setExact(
        AlarmManager.RTC,
        System.currentTimeMillis() + 100,
        restartIntent
    )
    activity.finish()
    // Killing the process right after finish leaves the alarm as the only thing that brings the
    // app back.
    System.exit(0)
}

fun getVersionName(context: Context): String {
    var versionName = ""
    try {
        val pInfo = context.applicationContext.packageManager
            .getPackageInfo(context.applicationContext.packageName, 0)
        if (pInfo != null) {
            // The !! throws if the package declares no version name.
            versionName = pInfo.versionName!!
        }
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return versionName
}

fun getVersionCode(context: Context) : Int{
    var versionCode = 0
    try {
        val pInfo = context.applicationContext.packageManager
            .getPackageInfo(context.applicationContext.packageName, 0)
        if (pInfo != null) {
            versionCode = pInfo.versionCode
        }
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return versionCode
}

/**
 * 返回对象运行时类的简单类名，取不到时返回 "TAG"
 */
fun <T: Any>T.getClassTag(): String =  this::class.simpleName ?: "TAG"
