/*
 * Runtime permission name strings listed under category headings, plus a nested object whose
 * arrays bundle each category so a whole group can be spread into a vararg permission call. The
 * names are plain vals rather than consts, so Java reads them through getters. The group arrays
 * are built from these vals the first time PermissionGroups is accessed.
 */
package tv.athena.util.permissions

object PermissionNames {
    //Calendar
    val READ_CALENDAR = "android.permission.READ_CALENDAR"
    val WRITE_CALENDAR = "android.permission.WRITE_CALENDAR"
    //Camera
    val CAMERA = "android.permission.CAMERA"
    //Contacts
    val READ_CONTACTS = "android.permission.READ_CONTACTS"
    val WRITE_CONTACTS = "android.permission.WRITE_CONTACTS"
    val GET_ACCOUNTS = "android.permission.GET_ACCOUNTS"
    //Location
    val ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION"
    val ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION"
    //Microphone
    val RECORD_AUDIO = "android.permission.RECORD_AUDIO"
    //Phone
    val READ_PHONE_STATE = "android.permission.READ_PHONE_STATE"
    val CALL_PHONE = "android.permission.CALL_PHONE"
    val READ_CALL_LOG = "android.permission.READ_CALL_LOG"
    val WRITE_CALL_LOG = "android.permission.WRITE_CALL_LOG"
    /**
     * Unlike the rest, this name has the voicemail package prefix rather than android.permission.
     */
    val ADD_VOICEMAIL = "com.android.voicemail.permission.ADD_VOICEMAIL"
    val USE_SIP = "android.permission.USE_SIP"
    val PROCESS_OUTGOING_CALLS = "android.permission.PROCESS_OUTGOING_CALLS"
    //Sensors
    val BODY_SENSORS = "android.permission.BODY_SENSORS"
    //SMS
    val SEND_SMS = "android.permission.SEND_SMS"
    val RECEIVE_SMS = "android.permission.RECEIVE_SMS"
    val READ_SMS = "android.permission.READ_SMS"
    val RECEIVE_WAP_PUSH = "android.permission.RECEIVE_WAP_PUSH"
    val RECEIVE_MMS = "android.permission.RECEIVE_MMS"
    //Storage
    val READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE"
    val WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE"


    /**
     * Each array is an ordinary mutable Array<String> shared by every caller, so writing into one
     * changes it everywhere; spread an array with * to pass it to a vararg method such as
     * createPermissionRequest.
     */
    object PermissionGroups{
        val calendarPermissions = arrayOf(
            READ_CALENDAR,
            WRITE_CALENDAR
        )
        val cameraPermissions = arrayOf(
            CAMERA
        )
        val contactsPermissions = arrayOf(
            READ_CONTACTS,
            WRITE_CONTACTS,
            GET_ACCOUNTS
        )
        /**
         * Fine location comes first and coarse second, and a vararg call keeps that order.
         */
        val locationPermissions = arrayOf(
            ACCESS_FINE_LOCATION,
            ACCESS_COARSE_LOCATION
        )
        val microphonePermissions = arrayOf(
            RECORD_AUDIO
        )
        /**
         * The largest group, with seven names, one of them (ADD_VOICEMAIL) not in the
         * android.permission namespace.
         */
        val phonePermissions = arrayOf(
            READ_PHONE_STATE,
            CALL_PHONE,
            READ_CALL_LOG,
            WRITE_CALL_LOG,
            ADD_VOICEMAIL,
            USE_SIP,
            PROCESS_OUTGOING_CALLS
        )
        val sensorsPermissions = arrayOf(
            BODY_SENSORS
        )
        /**
         * Five names covering sending, receiving and reading SMS, WAP push and MMS.
         */
        val smsPermissions = arrayOf(
            SEND_SMS,
            RECEIVE_SMS,
            READ_SMS,
            RECEIVE_WAP_PUSH,
            RECEIVE_MMS
        )
        /**
         * Read and write storage are requested together; pass this array when both are needed.
         */
        val storagePermissions = arrayOf(
            READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE
        )
    }
}
