/*
 * Checks PermissionUtils' camera and microphone probes under Robolectric. A custom shadow replaces
 * AudioRecord's native layer, so the test decides how each probe turns out.
 */
package tv.athena.util

import android.hardware.Camera
import android.media.AudioRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PermissionUtilsTest.Microphone::class])
class PermissionUtilsTest {

    /**
     * The device's microphone: a buffer size that holds whole stereo frames, [delivered] bytes on
     * a read, [startResult] when recording starts, and a count of [released] recorders.
     */
    @Implements(AudioRecord::class)
    class Microphone {
        /**
         * Static values shared by every recorder the probes create, kept from one probe to the
         * next within a test.
         */
        companion object {
            var delivered = 0
            var startResult = 0
            var released = 0

            /**
             * A fixed 4096-byte minimum buffer for every rate, channel count and format.
             */
            @JvmStatic
            @Implementation
            fun native_get_min_buff_size(sampleRateInHz: Int, channelCount: Int, audioFormat: Int) = 4096
        }

        /**
         * Each read returns delivered as its byte count and leaves the buffer as it was.
         */
        @Implementation
        fun native_read_in_byte_array(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean) = delivered

        /**
         * 0 lets recording start, while AudioRecord.ERROR makes the start fail.
         */
        @Implementation
        fun native_start(syncEvent: Int, sessionId: Int) = startResult

        @Implementation
        fun native_release() {
            released++
        }
    }

    @Test
    fun probesTheCameraFacingTheWayAsked() {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        // Camera 0 faces back and camera 1 faces front; the last opened id shows which camera each
        // probe chose.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        assertTrue(PermissionUtils.checkCameraAvailable(true))
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        assertTrue(PermissionUtils.checkCameraAvailable(false))
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())
    }

    @Test
    fun microphoneCountsOnlyWhenItDeliversAudio() {
        Microphone.delivered = 0
        // Reading no bytes fails the probe, and the recorder is still released.
        assertFalse(PermissionUtils.checkRecordAudioAvailable())
        assertEquals(1, Microphone.released)
        Microphone.delivered = 1024
        assertTrue(PermissionUtils.checkRecordAudioAvailable())
        Microphone.startResult = AudioRecord.ERROR
        // A failed start also fails the probe. Three releases after three probes show that each
        // recorder is released whatever the outcome.
        assertFalse(PermissionUtils.checkRecordAudioAvailable())
        assertEquals(3, Microphone.released)
    }
}
