/*
 * Lets a tester start a mock driving trip from files in a MockFiles folder under the app's
 * external files directory. The fast-mocking switch shows or hides the cadence field. Start checks
 * that the folder holds exactly one Location file and one Motion file, showing an alert and
 * staying open otherwise. If the checks pass, it hands the folder path, switch state and cadence
 * to the driving engine manager and closes; Cancel just closes.
 */
package com.selrator.garladex.ui.home.mocktrips

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import com.selrator.garladex.R
import app.format.DialogUtils
import log.Logger
import java.io.File
import java.util.Locale

@Suppress("DEPRECATION")
class MockTripActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var repeatCountEditText: EditText
    private lateinit var cadenceEditText: EditText
    private lateinit var cadenceLinearLayout: LinearLayout
    private lateinit var enableFastMockingSwitch: Switch
    private lateinit var startMockButton: Button
    private lateinit var cancelMockButton: Button

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mock_engine_activity)

        bindViews()
    }

    private fun bindViews() {
        repeatCountEditText = findViewById(R.id.repeatCountEditText)
        cadenceEditText = findViewById(R.id.cadenceEditText)
        cadenceLinearLayout = findViewById(R.id.cadenceLayout)
        enableFastMockingSwitch = findViewById(R.id.enableFastMocking)
        startMockButton = findViewById(R.id.startMock)
        cancelMockButton = findViewById(R.id.cancelMock)

        startMockButton.setOnClickListener(this)
        cancelMockButton.setOnClickListener(this)
        enableFastMockingSwitch.setOnCheckedChangeListener { button, isChecked ->
            onFastMockingToggled(this, button, isChecked)
        }
    }

    private fun onFastMockingToggled(activity: MockTripActivity, button: CompoundButton, z: Boolean) {
        // Cadence entry shows only while fast mocking is on, and hiding it leaves any typed value
        // in place.
        activity.cadenceLinearLayout.visibility = if (z) View.VISIBLE else View.GONE
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.startMock -> {
                val filelist: List<File?>
                var dirpath = ""
                if (DEMDrivingEngineManager.getContext().getExternalFilesDir(null)!!.absoluteFile != null) {
                    // The mock folder is MockFiles directly under the app-specific external files
                    // directory.
                    dirpath = DEMDrivingEngineManager.getContext().getExternalFilesDir(null)!!.absolutePath + File.separator + "MockFiles"
                }
                val f = File(dirpath)
                // A missing folder, or a path that is a plain file, stops here with an alert and
                // keeps the activity open.
                if (!f.isDirectory) {
                    DialogUtils.showAlertDialog(this, "MockFiles folder has been deleted!", "Recreate this folder or reinstall the build.")
                    return
                }
                filelist = f.listFiles().toList()
                var locationCount = 0
                var motionCount = 0
                // Only regular files count, and names match case-insensitively, so
                // TRIP_LOCATION.TXT counts as a location file. A name holding both markers counts
                // only as location.
                for (file in filelist) {
                    if (file!!.isFile) {
                        if (file.name.lowercase(Locale.getDefault())
                                .contains("_Location".lowercase(Locale.getDefault()))
                        ) {
                            locationCount++
                        } else if (file.name.lowercase(Locale.getDefault())
                                .contains("_Motion".lowercase(Locale.getDefault()))
                        ) {
                            motionCount++
                        }
                    }
                }
                // Example: trip_Location.txt and trip_Motion.txt give counts 1 and 1 and pass both
                // this check and the duplicate check below. A lone Location file gives a motion
                // count of 0 and alerts.
                if (locationCount < 1 || motionCount < 1) {
                    DialogUtils.showAlertDialog(this, "Check MockFiles folder", "There must a file ending with \'_Location.txt\' and a file ending with \'_Motion.txt\' within the MockFiles folder.")
                    return
                }

                val fileNames = f.list().toList()

                if (fileNames.size == 0) {
                    DialogUtils.showAlertDialog(this, "Check MockFiles folder", "There must a file ending with \'_Location.txt\' and a file ending with \'_Motion.txt\' within the MockFiles folder.")
                    return
                }

                // Two files such as a_Location.txt and b_Location.txt give a count of 2 and are
                // rejected, because the engine call below gets only the folder path.
                if (locationCount > 1 || motionCount > 1) {
                    DialogUtils.showAlertDialog(this, "Check MockFiles folder", "There can only be 1 Location and 1 Motion file at a time.")
                    return
                }

                processMockTrip(enableFastMockingSwitch.isChecked, cadenceEditText.text.toString(), repeatCountEditText.text.toString())
                // The activity closes after processMockTrip returns, whether or not a trip was
                // started.
                finish()
            }
            R.id.cancelMock -> finish()
        }
    }

    /**
     * Any exception from parsing the fields or from the engine is logged under remote-log-tag, not
     * shown to the user.
     */
    private fun processMockTrip(isFastMockingEnabled: Boolean, cadenceTime: String, repeatCount: String) {
        val dirpath = (
            DEMDrivingEngineManager.getContext().getExternalFilesDir(null)!!
                .absolutePath + File.separator + "MockFiles"
            )
        try {
            // An empty or non-positive repeat count returns without starting a trip. Text such as
            // abc throws NumberFormatException here, which the outer catch logs.
            if (TextUtils.isEmpty(repeatCount) || repeatCount.toInt() <= 0) {
                return
            }
            try {
                val repeatValue = repeatCount.toInt()
            } catch (e: NumberFormatException) {
                Logger.logError(e)
            }

            // A blank cadence defaults to 1.0, and 2.5 gives 2.5. Non-numeric text throws into the
            // outer catch.
            val delayTime = if (TextUtils.isEmpty(cadenceTime)) 1.0 else cadenceTime.toDouble()
            Logger.log(dirpath)
            DEMDrivingEngineManager.getInstance().startMockTrip(dirpath, isFastMockingEnabled, delayTime)
        } catch (ex: Exception) {
            Logger.tag("remote-log-tag")
            Logger.logError(ex, "processMock: Unable to process mock trip")
        }
    }

    companion object
}
