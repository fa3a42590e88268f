/*
 * Finds the current process name. It first tries a cached name, then the kernel's cmdline file for
 * this pid, then the ActivityManager's list of running processes. A null result means that list
 * could not be read or had no entry for this pid.
 */
package tv.athena.util

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.os.Process
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

object ProcessUtils {
    /**
     * 获取当前进程名
     * <p>
     * 优先返回已缓存的进程名，否则从 /proc/<pid>/cmdline 读取，读取失败时从正在运行的进程列表中查找
     * @return 进程名
     */
    fun getProcessName(): String? {
        return if (!StringUtils.isEmpty(AppContextHolder.processName)) {
            AppContextHolder.processName
        } else {
            readCmdlineProcessName()
        }
    }

    private fun readCmdlineProcessName(): String? {
        try {
            val file = File("/proc/" + Process.myPid() + "/cmdline")
            val reader = BufferedReader(FileReader(file)) //新建一个文件读取流
            // cmdline holds its arguments separated by NUL characters, and the trim removes the
            // NULs at the ends. If the file is empty, readLine returns null, so trim throws.
            val processName = reader.readLine().trim { it <= ' ' } //获取第一行
            reader.close()
            return processName
        } catch (e: Exception) {
        }
        val activityManager = AppContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            ?: return null
        var process: RunningAppProcessInfo? = null
        val runningAppProcessInfos = activityManager.runningAppProcesses
        if (runningAppProcessInfos != null) {
            for (appProcess in runningAppProcessInfos) {
                if (appProcess.pid == Process.myPid()) {
                    process = appProcess
                    break
                }
            }
        }
        if (process != null) {
            return process.processName
        }
        return null
    }
}
