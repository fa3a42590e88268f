/*
 * Checks whether the camera and microphone can really be used by opening the hardware.
 * checkCameraAvailable picks a camera by which way it faces, then opens and configures it.
 * checkRecordAudioAvailable starts a stereo 16-bit recording and reads from it. Both release what
 * they opened and log errors, and both return false on failure instead of throwing.
 */
package tv.athena.util

import android.hardware.Camera
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder.AudioSource
import tv.athena.util.log.LogUtils

object PermissionUtils {

    private const val TAG = "PermissionUtils"

    @JvmStatic
    fun checkCameraAvailable(front: Boolean): Boolean {
        // -1 means no camera faces the wanted way. Then, or if reading camera info throws, camera
        // 0 is tried instead.
        var cameraID = -1
        try {
            val cameraInfo = Camera.CameraInfo()
            val cameraCount = Camera.getNumberOfCameras()
            for (i in 0 until cameraCount) {
                Camera.getCameraInfo(i, cameraInfo)
                if (front && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT || !front && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraID = i
                    break
                }
            }
        } catch (e: Exception) {
            LogUtils.info(TAG, "CameraInfo:$e")
        }
        if (cameraID == -1) {
            cameraID = 0
        }
        var camera: Camera? = null
        var isCanUse: Boolean

        // 最多尝试打开摄像头三次
        var attempt = 0
        // attempt runs 0, 1 and 2, so there are three tries. The first success returns true and
        // three failures return false.
        while (attempt <= 2) {
            isCanUse = true
            try {
                // A null from open is thrown as an exception so it takes the same failure path as
                // a throwing open.
                camera = Camera.open(cameraID) ?: throw  NullPointerException()
                val parameters = camera.getParameters()
                camera.setParameters(parameters)
                LogUtils.info(TAG, "openCamera OK cameraID:$cameraID try time=$attempt")
            } catch (e: Exception) {
                isCanUse = false
                LogUtils.error(TAG, "openCamera cameraID:$cameraID try time=$attempt ", e)
            } finally {
                // The camera is released after every try, success or not, so the check does not
                // keep it open.
                if (camera != null) {
                    try {
                        camera.release()
                        camera = null
                    } catch (e: Exception) {
                        LogUtils.error(TAG, "checkRecordAuth release IOException ", e)
                    }
                }
            }
            if (isCanUse) {
                return true
            }
            attempt ++
        }
        return false
    }

    @JvmStatic
    fun checkRecordAudioAvailable(): Boolean {
        val sampleRate = 44100
        val minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT)
        var testAudioRecord: AudioRecord? = null
        try {
            // If construction or startRecording throws, recording counts as unavailable, and a
            // recorder that was made is released.
            testAudioRecord = AudioRecord(AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize)
            testAudioRecord.startRecording()
        } catch (e: Throwable) {
            LogUtils.exception(TAG, { }, e)
            testAudioRecord?.release()
            return false
        }
        val isRecording = testAudioRecord.recordingState == AudioRecord.RECORDSTATE_RECORDING
        // A recorder that stayed stopped after startRecording, as when the microphone is blocked
        // or denied, delivers no audio.
        if (!isRecording) {
            testAudioRecord.release()
            return false
        }
        // Only 1024 bytes are asked for. A result of zero or a negative error code means no audio
        // came, so recording counts as unavailable.
        val buffer = ByteArray(minBufferSize)
        val result = testAudioRecord.read(buffer, 0, 1024)
        val hasAudio = !(result == AudioRecord.ERROR_INVALID_OPERATION || result <= 0)
        if (!hasAudio) {
            testAudioRecord.release()
            return false
        }
        // On success the recorder is stopped and released, which frees the microphone again.
        testAudioRecord.stop()
        testAudioRecord.release()
        return true
    }

}
